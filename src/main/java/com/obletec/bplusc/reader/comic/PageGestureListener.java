/*
 * Turns touch gestures on the reader into page flips and control toggling. A horizontal fling
 * moves the owner's ViewFlipper one child forward or back and copies the new child index into
 * displayedPage. At the last page, a forward fling posts message 2 to the owner's handler instead.
 * A tap in the middle of the view toggles the controls, and double taps and scrolls keep the
 * default behaviour.
 */
package com.obletec.bplusc.reader.comic;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
	private PageGestureListener(final ComicReaderController controller) {
        this.owner = controller;
    }

    final ComicReaderController owner;

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		return super.onDoubleTap(event);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent event) {
		return super.onDoubleTapEvent(event);
	}
	

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		boolean gestureResult = false;
		// Flings are ignored while the reader is locked or the flipper is missing, gone or has no
		// current view; the method then returns false.
		if (!owner.locked && owner.viewFlipper != null
				&& owner.viewFlipper.getVisibility() != View.GONE
				&& owner.viewFlipper.getCurrentView() != null) {

			// A start point to the right of the end point is a leftward swipe, which moves
			// forward.
			if (e1.getX() - e2.getX() > 0) {
				View view = owner.viewFlipper.getCurrentView();
				if (view.equals(owner.viewFlipper.getChildAt(owner.pages
						.size() - 1))) {
					owner.handler.sendEmptyMessage(2);
				} else {

					// The flip is held back while the loading index is behind the displayed child:
					// with pageIndex 2 and child 3 shown, only the loading hint appears.
					if (owner.pageIndex < owner.viewFlipper.getDisplayedChild()) {
						owner.showLoadingHint();
					} else {
						owner.viewFlipper.setInAnimation(owner.context,
								R.anim.in_anim_left_to_right);
						owner.viewFlipper.setOutAnimation(owner.context,
								R.anim.out_anim_right_to_left);
						owner.viewFlipper.showNext();
						// displayedPage has to track the flipper, because NetworkRetryTask copies
						// it into pendingPage when it reloads a page.
						owner.displayedPage = owner.viewFlipper.getDisplayedChild();
						gestureResult = super.onFling(e1, e2, velocityX,
								velocityY);
					}
				}
			} else if (e1.getX() - e2.getX() < 0) {
				View view = owner.viewFlipper.getCurrentView();
				// A backward swipe on the first child does nothing and returns false.
				if (!view.equals(owner.viewFlipper.getChildAt(0))) {
					owner.viewFlipper.setInAnimation(owner.context,
							R.anim.in_anim_right_to_left);
					owner.viewFlipper.setOutAnimation(owner.context,
							R.anim.out_anim_left_to_right);
					owner.viewFlipper.showPrevious();
					owner.displayedPage = owner.viewFlipper.getDisplayedChild();
					gestureResult = super.onFling(e1, e2, velocityX, velocityY);
				}
			} else {
				gestureResult = super.onFling(e1, e2, velocityX, velocityY);
			}
		}
        return gestureResult;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Example: an 800 by 1200 view gives margins of 200 and 300, so only taps with x between
		// 200 and 600 and y between 300 and 900 toggle the controls.
		float heightMargin = owner.viewHeight / 4;
		float widthMargin = owner.viewWidth / 4;

		// only a tap in the central area toggles the controls
		if ((heightMargin < y) && (y < owner.viewHeight - heightMargin)
				&& (widthMargin < x) && (x < owner.viewWidth - widthMargin)) {
			owner.toggleControls();
		}

		return super.onSingleTapUp(event);
	}
}
