/*
 * Starts playback once preparation finishes. If the session still holds a player, it sets PLAYING,
 * starts that player (the session's, not the mp argument) and broadcasts beginplay. Otherwise it
 * does nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
    final OnlinePlayerSession owner;

    PlayerPreparedListener(OnlinePlayerSession session)
    {
      this.owner = session;
    }
    
    public final void onPrepared(MediaPlayer mp)
    {
        Logger.debug("StreamingMediaPlayer", "StreamingMediaPlayer. preparedListener for complete...");
        if (this.owner.mediaPlayer != null)
        {
          Logger.warn("StreamingMediaPlayer", "start playing");
          this.owner.state = PlayerState.PLAYING;
          this.owner.mediaPlayer.start();
          this.owner.broadcastAction("com.taltato.prein.listeningbook.beginplay");
        }
	}
}
