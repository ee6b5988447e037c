package com.obletec.bplusc.reader.pdf;

/**
 * 查看模式
 */
public enum ViewMode {
	/**
	 * 滑动
	 */
	GALLERY, SCROLL, CROPING;
}
