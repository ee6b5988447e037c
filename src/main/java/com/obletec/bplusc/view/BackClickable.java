package com.obletec.bplusc.view;

/**
 * Menu back clickable
 * 
 * 
 */
public interface BackClickable {
	/**
	 * 返回键点击事件
	 */
	public abstract void onBackClickListener();

	/**
	 * 子类关闭键点击事件
	 */
	public abstract void onCloseClickListener();

	/**
	 * 书城点击事件
	 */
	public abstract void onBookStoreClickListener();

	/**
	 * 设置点击事件
	 */
	public abstract void onSettingClickListener();

	/**
	 * 搜索点击事件
	 */
	public abstract void onSearchClickListener();

	/**
	 * 界面功能键点击事件
	 */
	public abstract void onMenuClickListener();

	/**
	 * 目录点击事件
	 */
	public abstract void onCatalogClickListener();

	/**
	 * 听书点击事件
	 */
	public abstract void onListeningClickListener();

	/**
	 * 天气点击事件
	 */
	public abstract void onWeatherClickListener();
	
	/**
	 * 一键注册点击事件
	 */
	public abstract void onWlanRegistClickListener();
}
