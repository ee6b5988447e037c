/*
 * Immutable value holding a page number, an offset and an associated text; the constructor sets
 * all three and the getters only read them.
 */
package com.neusoft.reader.model;

public final class PageLocation {

    private int page;

    private int offset;

    private String text;

    public PageLocation(int page, int offset, String text) {
        this.page = page;
        this.offset = offset;
        this.text = text;
    }
    

    public final int getPage() {
        return page;
    }

    public final int getOffset() {
        return offset;
    }

    public final String getText() {
        return text;
    }
}
