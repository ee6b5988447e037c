/*
 * Sits between the engine and the screens: each engine event is passed, in order, to the service's
 * primary, secondary and tertiary listeners, and empty slots are skipped. Pause and play requests
 * first swap the notification's play icon. A chapter change first updates the service's playing
 * chapter and notification and starts fetching the next chapter's details, so the listeners see
 * the service already updated.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

/**
 * The engine's listener inside PlayerService: keeps the notification in step and hands each event
 * on to the listeners that the screens bound.
 */
final class PlayerCallbackDispatcher implements PlaybackListener
{
    final PlayerService service;

    PlayerCallbackDispatcher(PlayerService service)
    {
        this.service = service;
    }

    /**
     * A new array on each call reads the three fields at that moment, so a listener bound or
     * unbound between events is picked up without registering here.
     */
    private PlaybackListener[] listeners()
    {
        return new PlaybackListener[] { service.primaryListener, service.secondaryListener,
                service.tertiaryListener };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onStartTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onStopTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onPlayStart()
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onPlayStart();
            }
        }
    }

    @Override
    public void onPlayPaused()
    {
        // A paused engine shows the play icon, so the notification button offers to resume.
        setPlayIcon(com.taltato.prein.R.drawable.listenbook_play_notification);
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onPlayPaused();
            }
        }
    }

    @Override
    public boolean onPlayRequested()
    {
        // The pause icon goes up before the listeners answer, whatever they return.
        setPlayIcon(com.taltato.prein.R.drawable.listenbook_pause_notification);
        boolean handled = false;
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                // The non-short-circuit |= calls every listener even after one returns true; the
                // result is true when any of them handled the request.
                handled |= l.onPlayRequested();
            }
        }
        return handled;
    }

    @Override
    public void onBuffering()
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onBuffering();
            }
        }
    }

    @Override
    public void onTrackStartBuffering(ChapterInfo chapter)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onTrackStartBuffering(chapter);
            }
        }
    }

    @Override
    public void onTrackProgress(int position, ChapterInfo chapter)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onTrackProgress(position, chapter);
            }
        }
    }

    /**
     * A new chapter: the service takes its details, shows it in the notification and fetches the
     * next chapter's information ahead.
     */
    @Override
    public void onTrackChanged(ChapterInfo chapter)
    {
        // A null chapter skips the service steps but is still passed on to the listeners.
        if (chapter != null)
        {
            PlayerService.syncPlayingChapter(service);
            PlayerService.setPlayingChapter(service, chapter);
            PlayerService.onTrackChanged(service, chapter);
            service.prefetchNextChapter();
        }
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onTrackChanged(chapter);
            }
        }
    }

    @Override
    public void onSeek(int position)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onSeek(position);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int state)
    {
        for (PlaybackListener l : listeners())
        {
            if (l != null)
            {
                l.onPlayerStateChanged(state);
            }
        }
    }

    private void setPlayIcon(int drawable)
    {
        // Before the notification and its remote view exist there is nothing to change, so the
        // icon call does nothing.
        if (service.statusBarView != null && service.statusNotification != null)
        {
            service.statusBarView.setImageViewResource(com.taltato.prein.R.id.status_bar_play, drawable);
            // The changed remote view is set again as the notification's content before the
            // notification is reposted.
            service.statusNotification.contentView = service.statusBarView;
            service.updateNotification();
        }
    }
}
