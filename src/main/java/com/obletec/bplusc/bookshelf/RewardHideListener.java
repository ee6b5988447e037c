/*
 * When an animation ends, hides the reward view's face and prompt views and sets the whole view to
 * GONE. It then shows the main activity's bottom navigation.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束后隐藏该画面的监听
 *
 */
final class RewardHideListener implements Animation.AnimationListener {
	final MissionRewardView rewardView;

	RewardHideListener(MissionRewardView missionRewardView) {
		rewardView = missionRewardView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		rewardView.faceView.setVisibility(View.INVISIBLE);
		rewardView.promptView.setVisibility(View.INVISIBLE);
		rewardView.setVisibility(View.GONE);

		// 显示底部导航栏
		if (LocalMainActivity.getInstance() != null) {
			if (LocalMainActivity.getInstance().getBottomNavigation() != null) {
				LocalMainActivity.getInstance().getBottomNavigation().show();
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
