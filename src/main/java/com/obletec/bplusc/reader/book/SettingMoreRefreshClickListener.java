/*
 * Restores the eye-protection settings to their defaults on click by calling
 * resetEyeProtectDefaults on the activity.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 点击后恢复默认设置
 */
final class SettingMoreRefreshClickListener implements View.OnClickListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreRefreshClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ReaderSettingMoreActivity.resetEyeProtectDefaults(this.activity);
	}
}
