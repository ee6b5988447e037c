/*
 * Starts playback once the media player is prepared. It sets the session to PLAYING, starts the
 * player and broadcasts the begin-play action. It then closes the session's file input stream and
 * clears it through clearFileStream.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

import java.io.IOException;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final OnlinePlayerSession player;

	PlaybackPreparedListener(OnlinePlayerSession streamingMediaPlayer) {
		player = streamingMediaPlayer;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		Logger.debug("StreamingMediaPlayer",
				"StreamingMediaPlayer. preparedListenerForTransfer...");

		if (player.mediaPlayer != null) {
			player.state = PlayerState.PLAYING;
			player.mediaPlayer.start();

			// register Listener after prepared
			player.broadcastAction("com.taltato.prein.listeningbook.beginplay");
		} else {
			Logger.debug("StreamingMediaPlayer",
					"StreamingMediaPlayer. mMediaPlayer is null, should not come here!!!");
		}

		// The stream is closed even when no media player was present.
		if (player.fileInputStream != null) {
			try {
				player.fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			OnlinePlayerSession.clearFileStream(player);
		}
	}
}
