package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

/**
 * 触摸操作
 */
final class PDFTouchHandler implements PDFEventListener {
	/**
	 * 外部Activity
	 */
	final PDFMainActivity activity;

	PDFTouchHandler(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onPageFlip(int pageEvent, MotionEvent action) {
		// Event 1 (left column) goes to the previous page, 2 (right column) to the next, and 3 toggles the toolbar. Other
		// events are ignored.
		switch (pageEvent) {
		case 1:
			activity.onTapPrevious(activity);
			break;
		case 2:
			activity.onTapNext(activity);
			break;
		case 3:
			// Taps do not open the toolbar while cropping.
			if (ViewMode.CROPING == activity.viewMode) {
				break;
			}

			if (activity.toolsBar.isHidden()) {
				activity.updateBookmarkState();
				try {
					// Stored 1-based; the reset action subtracts one.
					activity.lastPosition = activity.gallery.getSelectedItemPosition() + 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.toolsBar.show();
			} else {
				activity.toolsBar.onTap(action);
			}
			break;
		default:
			break;
		}
	}
}
