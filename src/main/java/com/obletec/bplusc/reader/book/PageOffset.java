/*
 * Immutable pair of int offsets, set only through a constructor and read through getters; the
 * two-argument constructor also logs both values.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.Logger;

public final class PageOffset {
	private int offset;
	private int layoutOffset;
	
	/**
	 * Leaves both offsets at 0.
	 */
	public PageOffset(){}
	public PageOffset(int offset, int layoutoffset){
		this.offset = offset;
		this.layoutOffset = layoutoffset;
		
		Logger.info("", "zxc mebOffset = " + offset + " layoutOffset = " + layoutoffset);
	}
	public final int getOffset() {
		return offset;
	}
	public final int getLayoutOffset() {
		return layoutOffset;
	}
	
}
