package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the message field scroll its own text: while it can still scroll in the finger's
 * direction, the parents may not take the move.
 */
final class ScrollBoundsTouchListener implements View.OnTouchListener {
    final PresentBook book;

    ScrollBoundsTouchListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            book.touchDownX = event.getX();
            book.touchDownY = event.getY();
            // On touch down the parents are held off at once, before the direction of the move is
            // known.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // Finger moving up scrolls the text down, and the other way round.
            int direction = event.getY() < book.touchDownY ? 1 : -1;
            // At the top or bottom of the text canScrollVertically is false, so the parent may
            // take the move again.
            v.getParent().requestDisallowInterceptTouchEvent(v.canScrollVertically(direction));
            break;
        default:
            // Up, cancel and any other action hand the touch back to the parents.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Returning false leaves the event to the field itself, so it still scrolls and takes
        // focus.
        return false;
    }
}
