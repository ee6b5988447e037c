/*
 * Answers whether a view may act now. The flip widget and bookmark view are each refused while
 * flipping is locked, no chapter is loaded, the speech controller is shown, the tools bar is up,
 * or the other one is busy. Every other view passes.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class PageFlipViewFilter implements com.neusoft.reader.ui.pageflip.ViewPredicate {

	final  BookReader reader;

	PageFlipViewFilter(BookReader bookReader) {
		this.reader = bookReader;
	}

	@Override
	public boolean test(View view) {
		boolean result = false;
		if (view == reader.pageFlipWidget) {
			if ((reader.bookmarkView == null || !reader.bookmarkView.isScrolling()) 
					&& reader.flipLocked != true
					&& (reader.toolsBar == null || !reader.toolsBar.isShown())
					&& reader.currentChapter != null
					&& (reader.speechController == null || !reader.speechController.isShown())) {
				result = true;
			}
		} else if (view == reader.bookmarkView) {
			// This branch checks the tools bar by getVisibility, where the flip widget branch uses
			// isShown. It also needs the flip widget to be idle or absent.
			if ((reader.toolsBar == null || reader.toolsBar.getVisibility() != View.VISIBLE)
					&& (reader.pageFlipWidget == null 
					|| reader.pageFlipWidget.isIdle())
					&& reader.flipLocked != true
					&& reader.currentChapter != null
					&& (reader.speechController == null || !reader.speechController.isShown())) {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

}
