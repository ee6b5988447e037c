/*
 * When an animation ends, bounces the reward view's prompt view up and down. The bounce is a 300
 * ms translationY animation that slows toward its end.
 */
package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画结束后执行y方向抖动的监听
 *
 */
final class RewardShakeYListener implements Animation.AnimationListener {
	final MissionRewardView rewardView;
	private final float scale;

	RewardShakeYListener(MissionRewardView missionRewardView, float f) {
		rewardView = missionRewardView;
		scale = f;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Offsets alternate sign, shrink to 0 and are multiplied by scale. With scale 10 the path
		// is about 63, -45, 27, -9, 0.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rewardView.promptView, "translationY", new float[] {
				6.2999997F * scale, -4.5F * scale, 2.6999998F * scale, -0.9F * scale, 0.0F
		});
		objectAnimator.setDuration(300L);
		objectAnimator.setInterpolator(new DecelerateInterpolator());
		objectAnimator.start();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
