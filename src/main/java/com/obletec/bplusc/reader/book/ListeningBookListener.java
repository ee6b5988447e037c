package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.SpeechController;
import com.obletec.bplusc.reader.listeningbook.ListeningProgressListener;
import com.obletec.bplusc.reader.listeningbook.PlaybackEvent;

final class ListeningBookListener implements ListeningProgressListener {
    final BookReader reader;

    ListeningBookListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    /**
     * Every playback info event stops speech and the sleep timer, whatever the event holds.
     */
    @Override
    public final void onPlaybackInfo(PlaybackEvent event) {
        reader.stopSpeaking2();
        reader.stopSleepTimer();
    }

    @Override
    public final void onPositionChanged(long l) {
        // Without a speechController the position is dropped.
        if (reader.speechController != null) {
            SpeechController controller = reader.speechController;
            controller.showTimerText(l);
        }
    }
}
