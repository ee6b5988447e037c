package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReadingProgressHelper;
import com.obletec.bplusc.reader.widget.PageSeekListener;

final class ReaderWidgetListener implements PageSeekListener {
    final BookReader reader;

    ReaderWidgetListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onReaderChanged(ReadingProgressHelper progressHelper) {
    }

    /**
     * Only the second argument j is passed on and i is ignored. onSeekFinished runs after it.
     */
    @Override
    public final void onSeekTo(int i, int j) {
        reader.gotoGlobalProgress(j);
        BookReader.onSeekFinished(reader);
    }
}
