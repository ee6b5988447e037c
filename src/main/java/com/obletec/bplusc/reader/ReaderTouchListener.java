/*
 * Watches touches on the reader without consuming them. The down position is stored on the panel,
 * and any move or up that has travelled farther horizontally than vertically restores the reader
 * state.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件监听器
 * 
 */
final class ReaderTouchListener implements View.OnTouchListener {
	/**
	 * TTS控制面板
	 */
	final TtsControlPanel reader;

	/**
	 * 构造函数.
	 * @param reader The TtsControlPanel
	 */
	ReaderTouchListener(final TtsControlPanel reader) {
		this.reader = reader;
	}

	/**
	 * 触摸事件触发
	 * @param view 被触摸的视图
	 * @param event 触摸事件
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		final int what = event.getAction();
		//当前点的X坐标
		final float currentX = event.getX();
		//当前点的Y坐标
		final float currentY = event.getY();
		
		switch(what) {
			case MotionEvent.ACTION_DOWN:
				//更新X坐标
				reader.startX = currentX;
				//更新Y坐标
				reader.startY = currentY;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				//X边界
				final int toleranceX = (int)Math.abs(currentX - reader.startX);
				//Y边界
				final int toleranceY = (int)Math.abs(currentY - reader.startY);
				//若X大于0，再X大于Y的情况下,
				if (toleranceX > 0 && toleranceX > toleranceY) {
					reader.restoreReaderState();
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event to other handlers.
		return false;
	}
}
