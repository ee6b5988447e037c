/*
 * Reacts to the end of the shake animation by stopping the feedback that went with it: a media
 * player is stopped, released and the activity reset, otherwise any vibration is cancelled. Start
 * and repeat only write a log line.
 */
package com.obletec.bplusc.shakelottery;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

final class AnimationEndListener implements Animation.AnimationListener {

	final ShakelotteryActivity activity;

	AnimationEndListener(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		Logger.error("ShakelotteryActivity", "onAnimationStart");
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		Logger.error("ShakelotteryActivity", "onAnimationRepeat");
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Logger.error("ShakelotteryActivity", "onAnimationEnd");
		// The player is checked first, so when both a player and a vibrator exist, only the player
		// is stopped and the vibrator is left running.
		if (activity.player != null) {
			activity.player.stop();
			activity.player.release();
			ShakelotteryActivity.resetAfterVoice(activity);
		} else if (activity.vibrator != null) {
			activity.vibrator.cancel();
		}
	}
}
