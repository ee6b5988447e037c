/*
 * Decides whether a touched view may start a page flip. The page-flip widget is blocked while the
 * overlay is visible or the menu is shown. The overlay itself never flips a page, and every other
 * view is allowed to.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.neusoft.reader.ui.pageflip.ViewPredicate;

/**
 * Filter for page flip event
 * 
 * 
 */
final class LocalBookTouchFilter implements ViewPredicate {
	final LocalBookReader reader;

	LocalBookTouchFilter(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final boolean test(View v) {
		boolean enablePageFlip = true;
		if (v == reader.pageFlipWidget) {
			if ((null != reader.overlayView && reader.overlayView.getVisibility() == View.VISIBLE)
					|| (null != reader.menuView && reader.menuView.isShown())) {
				enablePageFlip = false;
			}
		} else if (v == reader.overlayView) {
			enablePageFlip = false;
		}
		return enablePageFlip;
	}
}
