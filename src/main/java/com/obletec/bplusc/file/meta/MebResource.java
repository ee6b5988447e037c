package com.obletec.bplusc.file.meta;

/**
 * This class declare a single resource entry: its file name, start and size
 */
public final class MebResource {
    /**
     * start and size give the byte span, which ends just before start plus size.
     */
    public String fileName;
    public int start;
    public int size;
}
