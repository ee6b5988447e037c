/*
 * Recolors a toolbar button's text while touched, using the night or day press color from
 * AppPreferences, and restores the toolbar's textColor on release or cancel.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

final class ToolBarButtonTouchListener implements View.OnTouchListener {
	final ShareToolBar toolBar;

	ToolBarButtonTouchListener(ShareToolBar toolBar) {
		this.toolBar = toolBar;
	}

	/**
	 * v is cast to Button, so this listener must be attached only to buttons.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			if (AppPreferences.isNightTheme()) {
				((Button) v).setTextColor(toolBar.getResources().getColor(
						R.color.booklist_title_click_night_color));
			} else {
				((Button) v).setTextColor(toolBar.getResources().getColor(
						R.color.blue));
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			((Button) v).setTextColor(toolBar.textColor);
			break;
		}
		}
		// Returning false lets the button's click listener still run.
		return false;
	}
}
