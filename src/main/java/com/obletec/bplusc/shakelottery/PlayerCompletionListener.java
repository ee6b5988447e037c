/*
 * When the shake sound finishes, stops and releases the media player, then lets the activity reset
 * its state through resetAfterVoice.
 */
package com.obletec.bplusc.shakelottery;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final ShakelotteryActivity activity;

	PlayerCompletionListener(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		mediaPlayer.release();
		ShakelotteryActivity.resetAfterVoice(activity);
	}
}
