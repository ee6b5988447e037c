/*
 * Consumes every touch on the view it is attached to by always returning true, so each event
 * counts as handled and the view's own touch and click handling does not run.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费触摸事件监听器
 * 
 */
final class ToolsBarConsumeTouchListener implements View.OnTouchListener {
	/**
	 * 控制条
	 */
	final ToolsBar toolsBar;

	/**
	 * 构造函数
	 * @param toolsBar 控制工具条
	 */
	ToolsBarConsumeTouchListener(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	/**
	 * 触摸事件触发函数
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		return true;
	}
}
