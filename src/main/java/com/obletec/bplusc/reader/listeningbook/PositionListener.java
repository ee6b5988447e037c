package com.obletec.bplusc.reader.listeningbook;

/**
 * Sleep-timer callbacks: the time left on each tick, then the timer once it has run out.
 */
public interface PositionListener
{
    void onPositionChanged(long remaining);

    /**
     * PlaybackProgressListener pauses playback before passing this on.
     */
    void onPlaybackInfo(TickTimer timer);
}
