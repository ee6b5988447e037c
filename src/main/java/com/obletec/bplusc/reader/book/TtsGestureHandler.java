/*
 * Forwards play and pause control events to the TTS mode handler as a TTSPLAYBUTTON selection,
 * ignoring any event that arrives within 300 ms of the previous one. Both callbacks share
 * reader.lastSyncTime as the debounce timestamp. Pause also calls setAudioFocus(false) before the
 * check.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.TtsControlListener;

import java.util.Date;

final class TtsGestureHandler implements TtsControlListener
{
    final BookReader reader;

    TtsGestureHandler(BookReader reader)
    {
        this.reader = reader;
    }


    @Override
    public final void onPlay() {
    long currentTime;
    if (reader.ttsModeHandler != null) {
        currentTime = reader.lastSyncTime;
        reader.lastSyncTime = (new Date()).getTime();
        // lastSyncTime is updated even when an event is dropped. For example, taps at 0, 200 and
        // 400 ms trigger only the first, since each gap is 200.
        if (reader.lastSyncTime - currentTime > 300L) {
            reader.ttsModeHandler.onSelected(ReaderMenuItem.TTSPLAYBUTTON);
        }
    }
    }



    @Override
    public final void onPause() {
        long currentTime;
        if (reader.ttsModeHandler != null) {
            reader.setAudioFocus(false);
            currentTime = reader.lastSyncTime;
            reader.lastSyncTime = (new Date()).getTime();
            if (reader.lastSyncTime - currentTime > 300L) {
                reader.ttsModeHandler.onSelected(ReaderMenuItem.TTSPLAYBUTTON);
            }
        }
    }
    
}
