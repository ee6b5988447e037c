package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件监听器
 * 
 */
final class ReaderClickTouchListener implements View.OnTouchListener {
	/**
	 * TTS控制面板
	 */
	final TtsControlPanel reader;

	/**
	 * 构造函数.
	 * @param reader TTS控制面板
	 */
	ReaderClickTouchListener(final TtsControlPanel reader) {
		this.reader = reader;
	}

	/**
	 * 触摸事件处理方法
	 * @param view View
	 * @param event MotionEvent
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// The panel toggles once per tap, on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//TTS控件显示状态切换
			reader.togglePanel();
		}
		// Every event is consumed, so the view's own touch and click handling never runs.
		return true;
	}
}
