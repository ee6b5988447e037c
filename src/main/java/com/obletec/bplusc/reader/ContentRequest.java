package com.obletec.bplusc.reader;

/**
 * One byte range of a content file on the server: the file's url, where the range starts and how
 * long it is.
 */
public final class ContentRequest {
    public final String url;

    /**
     * Byte position where the range begins; the range covers offset through offset + length - 1.
     */
    public final int offset;

    public final int length;

    public ContentRequest(String url, int offset, int length) {
        this.url = url;
        this.offset = offset;
        this.length = length;
    }
}
