package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.TtsControlPanel;
import com.obletec.bplusc.reader.listeningbook.PositionListener;
import com.obletec.bplusc.reader.listeningbook.TickTimer;

final class ListeningBookListener implements PositionListener {
    final BookReader reader;

    ListeningBookListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    /**
     * The end of the sleep timer stops speech and the sleep timer, whatever the event holds.
     */
    @Override
    public final void onPlaybackInfo(TickTimer timer) {
        reader.stopSpeaking();
        reader.stopSleepTimer();
    }

    @Override
    public final void onPositionChanged(long remaining) {
        // Without a speechController the remaining time is dropped.
        if (reader.speechController != null) {
            TtsControlPanel controller = reader.speechController;
            controller.showTimerText(remaining);
        }
    }
}
