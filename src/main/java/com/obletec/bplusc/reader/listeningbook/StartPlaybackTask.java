/*
 * Runnable that starts the session's media player through OnlinePlayerSession.startMediaPlayer
 * when it runs.
 */
package com.obletec.bplusc.reader.listeningbook;

final class StartPlaybackTask implements Runnable
{
    final OnlinePlayerSession owner;

    StartPlaybackTask(OnlinePlayerSession session)
    {
      this.owner = session;
    }
    
    public final void run()
    {
        OnlinePlayerSession.startMediaPlayer(this.owner);
    }
}
