/*
 * Mutable holder for one chapter's position data: its name, bookmark text and anchor, plus a page
 * index and a page count. Callers fill and read it through plain setters and getters that make no
 * checks.
 */
package com.obletec.bplusc.reader;

public final class ChapterInfo {
    private String chapterName;
    private String bookmarkText;
    private String anchor;
    private int    pageIndex;
    private int    pageCount;

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * @return 返回pageIndex
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * @param pageIndex
     */
    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * @return 返回pageCount
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * @param pageCount
     */
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final String getBookmarkText() {
        return bookmarkText;
    }

    public final void setBookmarkText(String bookmarkText) {
        this.bookmarkText = bookmarkText;
    }

    public final String getAnchor() {
        return anchor;
    }

    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * Only the three strings are reset here; pageIndex and pageCount keep their last values, so a
     * reused instance must have them set again.
     */
    public final void clear() {
        chapterName = null;
        bookmarkText = null;
        anchor = null;
    }
}
