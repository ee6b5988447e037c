/*
 * Gives the display setting view's "more" layout a pressed background while a finger is down or
 * moving, using the night variant under the night theme. Any other action restores the normal
 * background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

/** Reader Touch Listener */
final class ReaderDisplaySettingTouchListener implements View.OnTouchListener {

	ReaderDisplaySettingTouchListener(ReaderDisplaySettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			int pressedBgDrawable = AppPreferences.isNightTheme() ? R.drawable.tools_bar_icon_bg_pressed_night
					: R.drawable.tools_bar_icon_bg_pressed;
			// Only the "more" layout gets the pressed look; other views that share this listener
			// keep their background on down and move.
			if (view.equals(this.settingView.moreLayout)) {
				this.settingView.moreLayout.setBackgroundDrawable(this.settingView.context
						.getResources().getDrawable(pressedBgDrawable));
			}
		} else {
			// Actions such as up or cancel reset the "more" layout, even when the touched view is
			// a different one.
			if (null != this.settingView.moreLayout) {
				this.settingView.moreLayout
						.setBackgroundDrawable(this.settingView.getResources().getDrawable(
								R.drawable.reader_display_setting_more_background));
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
	
	/*
	 * Local members.
	 */
	final ReaderDisplaySettingView settingView;
}
