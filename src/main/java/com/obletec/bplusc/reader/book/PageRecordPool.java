package com.obletec.bplusc.reader.book;

import android.graphics.Rect;

import com.obletec.bplusc.reader.page.InteractivePage;

/**
 * Stand-in for the pool of in-chapter ad pages, which an ad service fills. No ad service is
 * rebuilt here: the pool holds no ad page, so the page layout always falls back to the chapter's
 * own pages, and a tap is never inside an ad's bounds.
 */
public final class PageRecordPool {
    private static final PageRecordPool instance = new PageRecordPool();

    /**
     * Both rects stay empty, and Rect.contains is false for an empty rect, so isInAdBounds and
     * isInClickableArea always return false.
     */
    private final Rect adBounds = new Rect();
    private final Rect clickableArea = new Rect();

    public static PageRecordPool getInstance() {
        return instance;
    }

    /** The next ad page to insert, or null when there is none. */
    public final InteractivePage obtainInteractivePage() {
        // Callers must take null here as "no ad page" and keep to the chapter's own pages.
        return null;
    }

    public final boolean isInAdBounds(int x, int y) {
        return adBounds.contains(x, y);
    }

    public final boolean isInClickableArea(int x, int y) {
        return clickableArea.contains(x, y);
    }
}
