/*
 * Draws a pressed background behind a title bar button while it is touched. On down or move, the
 * layout that holds the touched view gets the pressed drawable for the current day or night theme.
 * On any other action, the backgrounds of all layouts are cleared. The event is never consumed, so
 * the buttons' click listeners still fire.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 标题栏触摸监听器
 * 
 */
final class TitleBarTouchListener implements View.OnTouchListener {
	/**
	 * 标题栏
	 */
	final TitleBar titleBar;

	/**
	 * 构造方法
	 * @param titleBar 标题栏
	 */
	TitleBarTouchListener(final TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN 
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// The -1 start is always replaced, since both theme branches assign the id before use.
			int moveResId = -1;
			if (AppPreferences.isNightTheme()) {
				moveResId = R.drawable.tools_bar_icon_bg_pressed_night;
			} else {
				moveResId = R.drawable.tools_bar_icon_bg_pressed;
			}
			
			// Each button or image maps to its enclosing layout; a view that matches none of them
			// gets no highlight.
			if (view.equals(titleBar.backButton)) {
				titleBar.backLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			} else if (view.equals(titleBar.addToBookshelfButton)) {
				titleBar.addToBookshelfLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			} else if (view.equals(titleBar.commentImage)) {
				titleBar.commentLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			} else if (view.equals(titleBar.bookmarkImage)) {
				titleBar.bookmarkLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			} else if (view.equals(titleBar.shareImage)) {
				titleBar.shareLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			} else if (view.equals(titleBar.moreImage)) {
				titleBar.moreLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(moveResId));
			}
		} else {
			// Up, cancel or any other action clears all six backgrounds rather than only the
			// touched one, so a highlight never outlives the gesture. The null checks skip layouts
			// that are unset.
			if (titleBar.backLayout != null) {
				titleBar.backLayout.setBackgroundDrawable(null);
			}
			if (titleBar.addToBookshelfLayout != null) {
				titleBar.addToBookshelfLayout.setBackgroundDrawable(null);
			}
			if (titleBar.commentLayout != null) {
				titleBar.commentLayout.setBackgroundDrawable(null);
			}
			if (titleBar.bookmarkLayout != null) {
				titleBar.bookmarkLayout.setBackgroundDrawable(null);
			}
			if (titleBar.shareLayout != null) {
				titleBar.shareLayout.setBackgroundDrawable(null);
			}
			if (titleBar.moreLayout != null) {
				titleBar.moreLayout.setBackgroundDrawable(null);
			}
		}

		return false;
	}
}
