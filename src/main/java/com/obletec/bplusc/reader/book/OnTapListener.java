/*
 * Callback that receives single-tap coordinates from TapGestureHandler and returns whether it
 * handled them.
 */
package com.obletec.bplusc.reader.book;

public interface OnTapListener {

	// 单击屏幕响应
	public boolean onSingleTap(int x,int y);
	
	
}
