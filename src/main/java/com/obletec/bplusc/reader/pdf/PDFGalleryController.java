/*
 * Applies indicator and menu-button events to the activity's page gallery, and keeps the page
 * counter, progress, navigation buttons and page info in step with it.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

/**
 * Gallery控制器
 */
final class PDFGalleryController implements IndicatorListener {
	/**
	 * 外部activity
	 */
	final PDFMainActivity activity;

	PDFGalleryController(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onSeekTo(int page, int total) {
		// Pages are 1-based while gallery positions start at 0, so page 5 selects position 4.
		activity.gallery.setSelection(page - 1);
		activity.toolbarState.setCurrentPage(page);
		activity.updateProgressState();
		activity.updateNavButtons();
		activity.refreshPageInfo(activity);

		if (activity.toolsBar != null) {
			activity.toolsBar.refresh();
		}
	}

	@Override
	public final void onReaderChanged(ReaderMenuItem readerMenuItem) {
		int pos = activity.gallery.getSelectedItemPosition();
		switch (readerMenuItem) {
		case NEXTBUTTON:
			// With 10 pages the last position is 9, so next does nothing there, but the tools bar
			// still refreshes.
			if (pos < activity.gallery.getCount() - 1) {
				activity.gallery.setSelection(++pos);
				activity.onPageAdvanced(activity);
			}
			if (activity.toolsBar != null) {
				activity.toolsBar.refresh();
			}
			break;
		case PREBUTTON:
			if (pos > 0) {
				activity.gallery.setSelection(--pos);
				activity.onPagePrevious(activity);
			}
			if (activity.toolsBar != null) {
				activity.toolsBar.refresh();
			}
			break;
		case RESETBUTTON:
			activity.resetView(activity);
			// lastPosition holds the 1-based page saved when the toolbar was shown, so it is
			// shifted back by one.
			activity.gallery.setSelection(activity.lastPosition - 1);
			break;
		}
		activity.refreshPageInfo(activity);
	}

	@Override
	public final void onPageSelected(int position) {

	}
}
