/*
 * Provides a ViewPager that ignores touch input while touchLocked is set, and whose one-argument
 * setCurrentItem always jumps without animating.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean touchLocked = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touchLocked is true, both touch handlers return false, so the pager neither
        // intercepts nor handles drags. Otherwise the ViewPager behaviour applies.
        if (touchLocked) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Both setCurrentItem overloads are final, so subclasses cannot change how pages are switched.
     */
    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    // Always switches pages without smooth scrolling.
    @Override
    public final void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
