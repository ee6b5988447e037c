/*
 * Gives share dialog buttons a pressed background while touched and a white one once released or
 * cancelled.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

/**
 * 分享对话框按钮触摸事件监听器
 */
final class ShareButtonTouchListener implements View.OnTouchListener {
	final ShareDialog dialog;

	ShareButtonTouchListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			v.setBackgroundColor(dialog.context.getResources().getColor(
					R.color.title_bar_button_click_bg));
			break;
		}

		// Moving keeps the pressed color.
		case MotionEvent.ACTION_MOVE: {
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			v.setBackgroundColor(Color.WHITE);
			break;
		}
		}

		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}
}
