/*
 * When an animation ends, shakes the reward view's face view sideways. The shake is a one-second
 * translationX animation that slows toward its end.
 */
package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画结束后执行x方向抖动的监听
 *
 */
final class RewardShakeXListener implements Animation.AnimationListener {
	final MissionRewardView rewardView;
	private final float scale;

	RewardShakeXListener(MissionRewardView missionRewardView, float f) {
		rewardView = missionRewardView;
		scale = f;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Offsets swing from side to side, shrink to 0 and are multiplied by scale. With scale 2
		// the path is 42, -30, 18, -6, 0.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rewardView.faceView, "translationX", new float[] {
				21F * scale, -15F * scale, 9F * scale, -3F * scale, 0.0F
		});
		objectAnimator.setDuration(1000L);
		objectAnimator.setInterpolator(new DecelerateInterpolator());
		objectAnimator.start();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
