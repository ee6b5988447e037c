package com.obletec.bplusc.reader;

/**
 * 取数据.
 */
public final class ReaderInfo {
	/**
	 * 类型
	 */
	public int kind;
	
	/**
	 * 开始位置
	 */
	public int startOffset;
	
	/**
	 * 结束位置
	 */
	public int endOffset;
	
	/**
	 * 标记
	 */
	public String label;
}
