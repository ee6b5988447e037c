/*
 * Highlights the back area while it is pressed. On down or move over the back button or its
 * layout, it sets a pressed background, picking the night variant when the night theme preference
 * is set; any other action clears the background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 触摸事件
 */
final class SettingMoreTouchListener implements View.OnTouchListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreTouchListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final boolean onTouch(View view, MotionEvent event) {
		int backgroundRes = R.drawable.tools_bar_icon_bg_pressed;
		// 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE; up, cancel and every other action
		// go to the clearing branch.
		if (event.getAction() == 0 || event.getAction() == 2) {
			if (AppPreferences.isNightTheme()) {
				backgroundRes = R.drawable.tools_bar_icon_bg_pressed_night;
			}

			if (view == this.activity.backButton || view == this.activity.backLayout) {
				this.activity.backLayout.setBackgroundDrawable(this.activity.context.getResources().getDrawable(backgroundRes));
			}
		} else if (this.activity.backLayout != null) {
			this.activity.backLayout.setBackgroundDrawable(null);
		}

		// Returning false leaves the event unconsumed, so clicks still reach the view.
		return false;
	}
}
