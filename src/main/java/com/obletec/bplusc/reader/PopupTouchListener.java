/*
 * Touch interceptor for a tools bar popup that logs the action of every event and swallows touches
 * outside the window.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * popup触摸事件监听器
 * 
 */
final class PopupTouchListener implements View.OnTouchListener {
	/**
	 * 控制条
	 */
	final ToolsBar toolsBar;

	/**
	 * 构造方法
	 * @param toolsBar 控制条
	 */
	PopupTouchListener(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	/**
	 * 触摸事件处理函数
	 * @param view view
	 * @param event view的触摸类型 
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		Logger.debug("popupwindow", "setTouchInterceptor() event = " + event.getAction());

		// Returning true consumes an outside touch, so the popup's own outside-touch handling does
		// not run; every other action returns false and is handled normally.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			return true;
		}
		return false;
	}
}
