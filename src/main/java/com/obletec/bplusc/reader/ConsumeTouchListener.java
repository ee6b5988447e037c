package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗触摸事件监听器
 * 
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	/**
	 * 当前TtsControlPanel实例
	 */
	final TtsControlPanel reader;
	
	/**
	 * 构造函数
	 * @param reader TtsControlPanel实例
	 */
	ConsumeTouchListener(final TtsControlPanel reader) {
		this.reader = reader;
	}

	/**
	 * Touch事件处理函数.
	 * @param view View
	 * @param event MotionEvent
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Every touch is swallowed here, so it never reaches the view's own handling.
		return true;
	}
}
