/*
 * A Gallery with no item spacing and no fading edge. Drag scrolls and flings are consumed, so they
 * don't move the gallery themselves. onTouchEvent records the selection when the finger goes down
 * and flags a change when it lifts; onFling then clears that state.
 */
package com.solnorix.mag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class StandardGallery extends Gallery {
    final MagText magText;
    /**
     * The least fling distance that onFling weighs as a flip.
     */
    private final int MINI_FLIP_DISTANCE = 150;
    private int _tempIndex = -1;
    private boolean _indexChanged = false;

    public StandardGallery(MagText text, Context context) {
        super(context);
        this.magText = text;
        initialize();
    }

    public StandardGallery(MagText text, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.magText = text;
        initialize();
    }

    private void initialize() {
        setSpacing(0);
        setHorizontalFadingEdgeEnabled(false);
    }

    // Flings are consumed without moving the selection.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative distance means the finger moved left, which the checks below pair with moving
        // to a later item.
        float distance = e2.getX() - e1.getX();
        int tempIndex = getSelectedItemPosition();
        // Only moves of more than 150 pixels count; shorter flings fall straight through to the
        // reset.
        if (Math.abs(distance) > MINI_FLIP_DISTANCE) {
            if (distance < 0.0f) {
                if (tempIndex < getCount() - 1 && !this._indexChanged) {
                }
            } else if (tempIndex > 0 && !this._indexChanged) {
            }
        }
        // Reset after every fling so the next gesture starts clean.
        this._indexChanged = false;
        this._tempIndex = -1;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The selection recorded at down is compared at up to flag a change.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this._tempIndex = getSelectedItemPosition();
            this._indexChanged = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP && this._tempIndex != getSelectedItemPosition()) {
            this._indexChanged = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning true without calling super keeps drags from scrolling the gallery.
        return true;
    }
}
