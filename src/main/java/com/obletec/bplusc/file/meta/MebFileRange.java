/*
 * Plain holder for a name together with an offset and a length.
 */
package com.obletec.bplusc.file.meta;

public final class MebFileRange {
    public String name;
    public int offset;
    public int length;
}
