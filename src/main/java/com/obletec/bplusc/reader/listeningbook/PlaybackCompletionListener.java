package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

/**
 * Handles the end of one buffered segment while the chapter may still be downloading. It marks
 * PART_COMPLETE, then either continues from the buffer or takes in newly downloaded data.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final OnlinePlayerSession player;

	PlaybackCompletionListener(OnlinePlayerSession streamingMediaPlayer) {
		player = streamingMediaPlayer;
	}

	/**
	 * listener during playing
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		Logger.info("ListeningBook", OnlinePlayerSession.describePlayer(player, mp)
				+ " completeListenerDuringPlaying : mIsDownloaded "
				+ player.downloadComplete);

		int curPosition = mp.getCurrentPosition();
		int duration = mp.getDuration();
		player.state = PlayerState.PART_COMPLETE;

		if (player.downloadComplete) {
			// Buffer all data, complete playing here.....
			player.postContinueBuffering();
		} else {
			// When reached here, the download state is used to decide whether
			// the player should transfer the buffered data to media player.
			Logger.error("StreamingMediaPlayer",
					"transferBufferToMediaPlayerDuringDownloading  2");
			OnlinePlayerSession.transferBufferToMediaPlayerDuringDownloading(player);
		}
	}
}
