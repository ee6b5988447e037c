package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;

/**
 * Once the reward view has slid in, its prompt picture shows with its own animation.
 */
final class RewardSlideInListener implements Animation.AnimationListener {
    final MissionRewardView rewardView;

    RewardSlideInListener(MissionRewardView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs at the end of the slide-in, so the prompt never starts while the view is still
        // moving.
        MissionRewardView.showPrompt(rewardView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
