/*
 * Passes page indicator events on to the magazine reader. A seek calls making with only the total
 * page count, a reader change calls ready with the item, and page selection does nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

/**
 * 杂志指示器事件响应者
 *
 */
final class ReaderEventListener implements IndicatorListener {

    final MagazineReader reader;

    ReaderEventListener(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onSeekTo(int cur, int total) {
		reader.making(total);
	}

	@Override
	public final void onReaderChanged(ReaderMenuItem item) {
		reader.ready(item);
	}

	@Override
	public final void onPageSelected(int index) {

	}

}
