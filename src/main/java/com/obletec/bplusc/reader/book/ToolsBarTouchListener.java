/*
 * Returns true only for touches outside the window, leaving every other touch action to normal
 * view handling.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

/**
 * 工具条的触摸事件
 */
final class ToolsBarTouchListener implements View.OnTouchListener {
	final ReaderToolsBar bar;

	ToolsBarTouchListener(ReaderToolsBar bar) {
		this.bar = bar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// 只消费窗口外部的触摸（ACTION_OUTSIDE）
		return event.getAction() == 4;
	}
}
