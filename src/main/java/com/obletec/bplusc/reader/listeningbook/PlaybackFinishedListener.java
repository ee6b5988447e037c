/*
 * Handles the end of a chapter's playback. It deletes the chapter's cached audio file through the
 * downloader and marks the session uninitialized and stopped. It then stops and releases the media
 * player and broadcasts one of two completion actions: the first when a ListeningBookActivity
 * instance exists, the second otherwise.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

final class PlaybackFinishedListener implements MediaPlayer.OnCompletionListener {

	final OnlinePlayerSession player;

	PlaybackFinishedListener(OnlinePlayerSession streamingMediaPlayer) {
		player = streamingMediaPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		Logger.info("ListeningBook",
				OnlinePlayerSession.describePlayer(player, mp) + " completeListener "
						+ ": mIsDownloaded " + player.downloadComplete);
		// delete the downloaded file
		player.downloader
				.deleteDownloadFile(player.chapter.getCacheKey());
		player.state = PlayerState.UNINITIALIZED;
		player.stopped = true;
		// The field is nulled after release so later checks see no player.
		if (player.mediaPlayer != null) {
			player.mediaPlayer.stop();
			player.mediaPlayer.release();
			player.mediaPlayer = null;
		}
		if (ListeningBookActivity.getInstance() != null) {
			player.broadcastAction(
					"com.taltato.prein.listeningbook.palyedcomplete");
		} else {
			player.broadcastAction(
					"com.taltato.prein.listeningbook.servicepalyedcomplete");
		}
	}
}
