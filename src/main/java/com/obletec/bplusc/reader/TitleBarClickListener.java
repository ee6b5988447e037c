/*
 * Handles a title bar item click. The view's tag, which must be a ReaderMenuItem, first toggles
 * that item's selected state and is then passed to the title bar listener, if one is set, with
 * show false.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 标题栏点击监听器
 * 
 */
final class TitleBarClickListener implements View.OnClickListener {
	/**
	 * 标题栏
	 */
	final TitleBar titleBar;
	
	/**
	 * 构造方法
	 * @param titleBar 标题栏
	 */
	TitleBarClickListener(final TitleBar titleBar) {
		this.titleBar = titleBar;
	}
	@Override
	public final void onClick(final View view) {
		titleBar.toggleSelectedAction((ReaderMenuItem) view.getTag());
		if (titleBar.listener != null) {
			titleBar.listener.onVoiceClicked((ReaderMenuItem) view.getTag(), false);
		}
	}
}
