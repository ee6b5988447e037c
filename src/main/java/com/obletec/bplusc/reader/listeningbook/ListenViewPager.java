/*
 * A ViewPager whose page scrolling can be switched off: while it is disabled, every scrollTo call
 * is dropped and the pager keeps its current offset.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可禁止滚动的ViewPager
 */
public class ListenViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public ListenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenViewPager(Context context) {
        super(context);
    }

    /**
     * Takes effect on the next scrollTo call and leaves the current offset as it is.
     */
    public final void setScrollEnabled(boolean val) {
        scrollEnabled = val;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
