/*
 * Callback for indicator events: a page selection, a reader menu change, and a seek.
 */
package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.ReaderMenuItem;

public interface IndicatorListener {
    void onPageSelected(int i);

    void onReaderChanged(ReaderMenuItem readerMenuItem);

    void onSeekTo(int i, int i2);
}
