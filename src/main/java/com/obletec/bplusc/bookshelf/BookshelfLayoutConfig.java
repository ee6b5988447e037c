package com.obletec.bplusc.bookshelf;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the shelf, worked out once from the screen: rows of three items, each a framed cover
 * of 3:4 with its name below; list mode uses half-size covers, and the opened item a larger one.
 */
public final class BookshelfLayoutConfig {

    private final int itemWidth;
    private final int horizontalMargin;
    private final int coverWidth;
    private final int coverHeight;
    private final int frameBorder;
    private final int nameHeight;

    BookshelfLayoutConfig() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        itemWidth = metrics.widthPixels / 3;
        horizontalMargin = itemWidth / 8;
        coverWidth = itemWidth - 2 * horizontalMargin;
        coverHeight = coverWidth * 4 / 3;
        frameBorder = Math.max(1, coverWidth / 20);
        nameHeight = (int) (32 * metrics.density);
    }

    public static BookshelfLayoutConfig getInstance() {
        return BookshelfLayoutConfigHolder.instance;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final int getHorizontalMargin() {
        return horizontalMargin;
    }

    public final int getCoverWidth() {
        return coverWidth;
    }

    public final int getCoverHeight() {
        return coverHeight;
    }

    public final int getFrameBorder() {
        return frameBorder;
    }

    public final int getFrameWidth() {
        return coverWidth + 2 * frameBorder;
    }

    public final int getFrameHeight() {
        return coverHeight + 2 * frameBorder;
    }

    public final int getIconWidth() {
        return getFrameWidth();
    }

    public final int getIconHeight() {
        return getFrameHeight();
    }

    public final int getIconTopMargin() {
        return horizontalMargin;
    }

    public final int getLargeCoverWidth() {
        return coverWidth * 6 / 5;
    }

    public final int getLargeCoverHeight() {
        return coverHeight * 6 / 5;
    }

    public final int getLargeIconWidth() {
        return getLargeCoverWidth() + 2 * frameBorder;
    }

    public final int getLargeIconHeight() {
        return getLargeCoverHeight() + 2 * frameBorder;
    }

    /** The larger icon keeps the item's bottom line, so it starts higher. */
    public final int getLargeIconTopMargin() {
        return Math.max(0, horizontalMargin - (getLargeIconHeight() - getIconHeight()));
    }

    public final int getSmallCoverWidth() {
        return coverWidth / 2;
    }

    public final int getSmallCoverHeight() {
        return coverHeight / 2;
    }

    public final int getNameWidth() {
        return itemWidth;
    }

    public final int getNameHeight() {
        return nameHeight;
    }

    /** The hint that pops up over a shaking book: two items wide, over the lower half of its cover. */
    public final int getPopupWidth() {
        return 2 * itemWidth;
    }

    public final int getPopupOffsetY() {
        return getFrameHeight() / 2;
    }
}
