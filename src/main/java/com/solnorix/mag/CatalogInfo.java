package com.solnorix.mag;

/**
 * One entry of a 2002 magazine's catalog: the chapter's name, the page it starts on (1-based, as
 * text) and, with a 6102 record, its read-ahead mark ("1": its pages are not loaded ahead).
 */
public class CatalogInfo {
    private final String chapterName;
    /**
     * Kept as text and 1-based: page "1" is index 0 once parsed.
     */
    private final String pageNumber;
    private final String readAhead;

    /**
     * Without a read-ahead mark; getReadAhead then returns null.
     */
    public CatalogInfo(String chapterName, String pageNumber) {
        this(chapterName, pageNumber, null);
    }

    public CatalogInfo(String chapterName, String pageNumber, String readAhead) {
        this.chapterName = chapterName;
        this.pageNumber = pageNumber;
        this.readAhead = readAhead;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getReadAhead() {
        return readAhead;
    }
}
