package com.obletec.bplusc.reader.listeningbook;

/**
 * Runs the owner's startPlayback, with the same body as StartPlaybackTask.
 */
final class PlaybackRetryTask implements Runnable
{
    final OnlinePlayerSession owner;

    PlaybackRetryTask(OnlinePlayerSession paramOnlinePlayerSession)
    {
      this.owner = paramOnlinePlayerSession;
    }
    
    public final void run()
    {
        OnlinePlayerSession.startMediaPlayer(this.owner);
    }
}
