package com.obletec.bplusc.reader.listeningbook;

/**
 * The service's sleep-timer listener: passes each tick on to the screen's callback, and when the
 * time is up pauses playback before telling the screen.
 */
final class PlaybackProgressListener implements PositionListener
{
    final PlayerService service;

    PlaybackProgressListener(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onPositionChanged(long remaining)
    {
        // Without a screen callback the ticks are dropped.
        if (service.clockCallback != null)
        {
            service.clockCallback.onPositionChanged(remaining);
        }
    }

    @Override
    public void onPlaybackInfo(TickTimer timer)
    {
        // Playback is paused before the screen hears that time is up. The player is null-checked
        // because nothing may have played yet.
        if (PlayerService.getPlayer() != null && PlayerService.getPlayer().isPlaying())
        {
            PlayerService.getPlayer().pause();
        }
        if (service.clockCallback != null)
        {
            service.clockCallback.onPlaybackInfo(timer);
        }
    }
}
