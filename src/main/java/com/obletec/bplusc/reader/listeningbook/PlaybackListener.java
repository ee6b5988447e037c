package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

/**
 * Playback events that PlayerService hands to the screens bound through ListeningBookManager.
 * onPlayStart is sent when playback stops for good (service stopped).
 */
public interface PlaybackListener extends SeekBar.OnSeekBarChangeListener
{
    /**
     * Sent on a final stop, not a start, so implementations show the stopped state.
     */
    void onPlayStart();

    void onPlayPaused();

    /**
     * The dispatcher asks every listener and returns true if any handled it.
     */
    boolean onPlayRequested();

    void onBuffering();

    void onTrackStartBuffering(ChapterInfo chapter);

    void onTrackProgress(int position, ChapterInfo chapter);

    void onTrackChanged(ChapterInfo chapter);

    void onSeek(int position);

    void onPlayerStateChanged(int state);
}
