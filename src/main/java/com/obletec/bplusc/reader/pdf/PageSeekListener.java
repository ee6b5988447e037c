/*
 * Forwards indicator seek events to the activity's seekToPage, passing the total argument, and
 * ignores menu-button and page-selection events.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

/**
 * 页面寻找监听器
 */
final class PageSeekListener implements IndicatorListener {
	/**
	 * 外部Activity
	 */
	final PDFMainActivity activity;

	PageSeekListener(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onSeekTo(int page, int total) {
		activity.seekToPage(activity, total);
	}

	@Override
	public final void onReaderChanged(ReaderMenuItem readerMenuItem) {
		return;
	}

	@Override
	public final void onPageSelected(int position) {

	}
}
