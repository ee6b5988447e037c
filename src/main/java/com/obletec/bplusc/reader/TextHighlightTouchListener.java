/*
 * Gives the panel's default and high-quality buttons a pressed text color while a finger is down
 * or moving on them, and restores the normal color on up or cancel. Touches on other views are
 * ignored, and the event is never consumed.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

/**
 * 触摸事件监听器
 * 
 */
final class TextHighlightTouchListener implements View.OnTouchListener {
	/**
	 * TtsControlPanel实例
	 */
	final TtsControlPanel reader;
	
	/**
	 * 构造方法
	 * @param reader TtsControlPanel实例
	 */
	TextHighlightTouchListener(final TtsControlPanel reader) {
		this.reader = reader;
	}
	
	/**
	 * 触摸事件触发函数
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		//默认文字颜色
		final int normalColor = reader.context.getResources().getColor(
				R.color.tts_mode_default_text_color);
		//按下时文字颜色
		final int selectedColor = reader.context.getResources().getColor(
				R.color.tts_start_item_text_color);
		// Both colors are read from resources on every event. Move also sets the pressed color, so
		// the color holds while dragging.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (view.equals(reader.defaultButton)) {
				reader.defaultButton.setTextColor(selectedColor);
			} else if (view.equals(reader.highQualityButton)) {
				reader.highQualityButton.setTextColor(selectedColor);
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (view.equals(reader.defaultButton)) {
				reader.defaultButton.setTextColor(normalColor);
			} else if (view.equals(reader.highQualityButton)) {
				reader.highQualityButton.setTextColor(normalColor);
			}
		}
		// Returning false lets the button's own click handling still run.
		return false;
	}
}
