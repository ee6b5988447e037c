/*
 * Runnable that, when run, makes the given MissionRewardView play its finish sign.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 播放结束动画的任务
 *
 */
final class RewardDismissTask implements Runnable {
	final MissionRewardView rewardView;

	RewardDismissTask(MissionRewardView missionRewardView) {
		rewardView = missionRewardView;
	}

	@Override
	public final void run() {
		rewardView.playFinishSign();
	}
}
