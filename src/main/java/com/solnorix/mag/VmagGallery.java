package com.solnorix.mag;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Gallery;
import android.widget.LinearLayout;

/**
 * The gallery of magazine pages that Vmag shows, in either version: Vmag1 (2002 magazines, pages
 * drawn from the file's own page format, with a catalog screen) or viva.vmag.enter.Vmag2 (2012
 * magazines, HTML pages in web views). Vmag hands every call on to the one it built. Calls that
 * only one version has a use for keep their default here: the catalog styling only exists for
 * Vmag1's drawn catalog, the navigation bar and the page history only for Vmag2.
 */
public abstract class VmagGallery extends Gallery {

    /** Whether the magazine is read from the server (else from a downloaded file). */
    protected boolean isOnline = false;

    public VmagGallery(Context context) {
        super(context);
    }

    public abstract void cleanData();

    /**
     * Each version implements these for its own page format. Vmag only forwards to them.
     */
    public abstract void reStart(int pagenumber, boolean isOnline);

    public abstract void setPageData(int api, int flag, byte[] data);

    public abstract void jumpPage(int page);

    public abstract int getCurPageNum();

    public abstract int getPageCount();

    public abstract void showCatalog();

    public abstract boolean isHasCatalog();

    public abstract boolean isCatalog();

    public abstract void setTextView(int textSize, int textColor, int textBgColor, float textMultiple,
            boolean isNightMode);

    /** Frees what the pages hold; a version without own caches frees its data. */
    public void release() {
        cleanData();
    }

    /** The bar shown under the pages, or null when the version has none. */
    public LinearLayout getNavBarView() {
        return null;
    }

    /** Handles the back key inside the magazine; false when there is nothing to go back to. */
    public boolean HandleKeyBackEvent() {
        return false;
    }

    /** Goes back to the page shown before the last jump; false when there is none. */
    public boolean GobackPrevPage() {
        return false;
    }

    /** The host has played a video that a page asked for; only HTML pages wait for that. */
    public void PlayVideoCallback(String msg, String videoplayparameters) {
    }

    /**
     * Steps one item from the current selection, with animation. Keeping the position in range is
     * left to setSelection.
     */
    public void prevPage() {
        setSelection(getSelectedItemPosition() - 1, true);
    }

    public void nextPage() {
        setSelection(getSelectedItemPosition() + 1, true);
    }

    /**
     * These do nothing by default. Only a version that uses the matching part overrides them, as
     * the class notes describe.
     */
    public void notifyRes(byte[] data, int valueSize, int flag) {
    }

    public void setAutoPlay(int autoplay) {
    }

    public void setTitileHeight(int top, int bottom) {
    }

    public void setCatalogBgImg(int resid) {
    }

    public void setCatalogBgColor(int color) {
    }

    public void setCatalogTitleHeight(int height) {
    }

    public void setCatalogTitleHeight2(int height) {
    }

    public void setCatalogTitleImg(int resid) {
    }

    public void setCatalogTitleImg2(int resid) {
    }

    public void setTextViewMargin(int left, int top, int right, int bottom) {
    }

    public void setCatalogItemHeight(int height) {
    }

    public void setCatalogItemText(int textSize, int textColor) {
    }

    public void setCatalogTitleText(int textSize, int textColor) {
    }

    public void setCatalogSecondTitleText(int textSize, int textColor) {
    }

    public void setTitleMargin(int margin) {
    }

    public void setTitleMargin2(int margin) {
    }

    public void setCatalogItemMargin(int margin) {
    }

    public void setHasDivider(boolean hasDivider) {
    }

    public void setCatalogItemBgResId(int resId) {
    }

    public void setTitleText(String text) {
    }

    public void setTitleText2(String text) {
    }

    public void setTitleLocation(int titleLocation) {
    }

    public void setTitleLocation2(int titleLocation2) {
    }

    public void setCatalogTitleTypeface(Typeface typeface, int style) {
    }

    public void setCatalogTitleTypeface2(Typeface typeface, int style) {
    }

    public void setCatalogItemTypeface(Typeface typeface, int style) {
    }

    public void setCatalogSummaryText(int textSize, int textColor) {
    }

    public void setCatalogFreeImage(int resId, int width, int height) {
    }

    public void setCatalogItemLine(int lineWidth, int lineColor) {
    }
}
