/*
 * Bridges playback events to the reader: each position update refreshes the timer text in
 * ttsMoreView when present, and a playback-info event stops TTS playback and cancels the sleep
 * timer.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.listeningbook.PositionListener;
import com.obletec.bplusc.reader.listeningbook.TickTimer;

final class PlaybackListener implements PositionListener {
    PlaybackListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPositionChanged(long l) {
        if (reader.ttsMoreView != null) {
            reader.ttsMoreView.setTimerText(reader.timerOption, l);
        }
    }

    @Override
    public final void onPlaybackInfo(TickTimer tickTimer) {
        reader.stopTtsPlayback();
        reader.cancelSleepTimer();
    }

    final MnPaperReader reader;
}
