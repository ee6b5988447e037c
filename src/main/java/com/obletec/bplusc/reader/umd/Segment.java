/*
 * Holds a block's start position and byte length, set at construction and only read back through
 * the two getters.
 */
package com.obletec.bplusc.reader.umd;

public final class Segment {
    private long offset;
    private long length;

    public Segment(final long offset, final long length) {
        this.offset = offset;
        this.length = length;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final long getLength() {
        return this.length;
    }
}
