/*
 * Turns vertical drags on the reader's scroll view into page changes through a two-step edge rule.
 * A drag that pushes past the top or bottom edge sets frameMode. Lifting the finger while
 * frameMode is set and the view is still at an edge arms pagingEnabled. The next drag past an edge
 * then calls scrollModeNextPage or scrollModePreviousPage, at most once per gesture because of
 * pageRequested.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {

	final PageFlipView reader;

	ScrollTouchListener(PageFlipView v) {
		reader = v;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		default:
			break;

		// Each gesture starts without frameMode or a page request, and pagingEnabled carries over
		// from the previous lift.
		case MotionEvent.ACTION_DOWN:
			reader.frameMode = false;
			reader.swipeOffsetX = motionEvent.getX();
			reader.swipeOffsetY = motionEvent.getY();
			reader.pageRequested = false;
			break;

		case MotionEvent.ACTION_MOVE:
			boolean moved = true;
			if(motionEvent.getX() - reader.swipeOffsetX == 0.0F && motionEvent.getY() - reader.swipeOffsetY == 0.0F)
				moved = false;
			// The direction is measured against the previous event, because the stored position is
			// updated on every move. A negative Y difference means the finger moved up, toward the
			// end of the content.
			if(moved && !reader.pageRequested) {
				if(!reader.pagingEnabled) {
					// Equality with the child's height means the view is scrolled exactly to the
					// bottom.
					if(view.getScrollY() + view.getHeight() == reader.scrollView.getChildAt(0).getMeasuredHeight() && motionEvent.getY() - reader.swipeOffsetY < 0.0F)
						reader.frameMode = true;
					else
					if(view.getScrollY() <= 0 && motionEvent.getY() - reader.swipeOffsetY > 0.0F) {
						reader.frameMode = true;
					} else {
						reader.frameMode = false;
					}
				} else {
					if(view.getScrollY() + view.getHeight() >= reader.scrollView.getChildAt(0).getMeasuredHeight() && motionEvent.getY() - reader.swipeOffsetY < 0.0F) {
						PageFlipView.scrollModeNextPage(reader);
						reader.frameMode = false;
						reader.pageRequested = true;
					} else
					if(view.getScrollY() <= 0 && motionEvent.getY() - reader.swipeOffsetY > 0.0F) {
						PageFlipView.scrollModePreviousPage(reader);
						reader.frameMode = false;
						reader.pageRequested = true;
					}
				}
			}
			reader.swipeOffsetX = motionEvent.getX();
			reader.swipeOffsetY = motionEvent.getY();
			break;

		case MotionEvent.ACTION_UP:
			// Paging is disarmed on every lift. It is armed again only if this gesture ended in
			// frameMode with the view at the bottom or the top.
			reader.pagingEnabled = false;
			if(reader.frameMode) {
				if(view.getScrollY() + view.getHeight() >= reader.scrollView.getChildAt(0).getMeasuredHeight())
					reader.pagingEnabled = true;
				else
				if(view.getScrollY() <= 0)
					reader.pagingEnabled = true;
			}
			break;
		}
		// Returning false lets the scroll view handle the event and scroll as usual.
		return false;
	}
}
