package com.obletec.bplusc.reader.listeningbook;

/**
 * Another player (the radio) took the audio: the audiobook pauses.
 */
final class ServicePauseListener implements FocusObserver
{
    /**
     * Pauses only a player that exists and is playing; with none, or one already paused, nothing
     * happens.
     */
    final PlayerService service;

    ServicePauseListener(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onFocusChanged()
    {
        if (PlayerService.getPlayer() != null && PlayerService.getPlayer().isPlaying())
        {
            PlayerService.getPlayer().pause();
        }
    }
}
