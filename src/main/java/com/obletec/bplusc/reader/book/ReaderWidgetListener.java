package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

final class ReaderWidgetListener implements IndicatorListener {
    final BookReader reader;

    ReaderWidgetListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onReaderChanged(ReaderMenuItem item) {
    }

    /**
     * The brightness panel's bar: only the second argument, the level, is passed on; the
     * first is always 0 and ignored. onSeekFinished runs after it.
     */
    @Override
    public final void onSeekTo(int ignored, int level) {
        reader.setBrightness(level);
        BookReader.onSeekFinished(reader);
    }
}
