/*
 * Closes the more-settings screen by finishing ReaderSettingMoreActivity on click, without saving
 * anything itself.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 点击关闭按钮的处理事件，直接finish 当前activity
 */
final class SettingMoreCloseClickListener implements View.OnClickListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreCloseClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
