/*
 * Pauses speech when the observed focus changes while the reader is speaking, and sets
 * pausedForListening so the reader can tell that this pause came from a focus change.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.listeningbook.FocusObserver;

final class ListeningStateHandler implements FocusObserver
{
    final BookReader reader;

    ListeningStateHandler(BookReader reader)
    {
        this.reader = reader;
    }


    @Override
    public final void onFocusChanged() {
        if (reader.speaking) {
            reader.pauseSpeech();
            reader.pausedForListening = true;
        }
    }
}
