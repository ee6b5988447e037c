/*
 * When focus changes while the reader's visibleRect flag is set, pauses speech and sets pageIndex,
 * which stops SpeechListener from redrawing the day-mode highlight.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.listeningbook.FocusObserver;

final class ListeningPauseListener implements FocusObserver
{
    final LocalBookReader reader;

    ListeningPauseListener( final LocalBookReader localBookReader )
    {
        reader = localBookReader;
    }


    @Override
    public final void onFocusChanged()
    {
        if (reader.visibleRect)
        {
            reader.pauseSpeech();
            reader.pageIndex = true;
        }
    }
}
