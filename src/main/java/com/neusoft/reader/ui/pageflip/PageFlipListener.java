package com.neusoft.reader.ui.pageflip;

/**
 * 翻页监听
 */
public abstract interface PageFlipListener {

	/**
	 * 动画更新后的回调函数
	 */
	public void onUpdate();

	/**
	 * 开始点击页面后的回调函数
	 */
	public void onTap(int x, int y);

	/**
	 * 动画翻页开始的回调函数
	 */
	public void onFlipStart(PageSlot which, int duration);

	/**
	 * 动画翻页结束的回调函数
	 */
	public void onFlipEnd(PageSlot which, boolean finish);

	/**
	 * 页面转换监听
	 * 
	 * @return Boolean
	 */
	boolean canFlip(PageSlot which);

	/**
	 * 页面变更监听
	 */
	public void onPageChange(PageSlot toPage);
}
