/*
 * Forwards a tools bar button click to the bar's callback as onVoiceClicked, with the view's
 * ReaderMenuItem tag and show false; without a callback the click does nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 控制按钮点击监听器
 * 
 */
final class ToolsBarClickListener implements View.OnClickListener {
	/**
	 * 控制条
	 */
	final ToolsBar toolsBar;

	/**
	 * 构造方法
	 * @param toolsBar 控制条
	 */
	ToolsBarClickListener(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public final void onClick(final View view) {
		if (toolsBar.callback != null) {
			toolsBar.callback.onVoiceClicked((ReaderMenuItem) view.getTag(), false);
		}
	}
}
