package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 下拉刷新触发刷新监听类
 */
public interface PullRefreshListener
{
	/**
	 * 下拉刷新开始回调
	 */
	public void pullRefreshStart();
}
