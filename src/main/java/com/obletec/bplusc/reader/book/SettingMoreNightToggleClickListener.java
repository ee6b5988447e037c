/*
 * Toggles volume-key page flipping: reads the saved preference, sets the checkbox to the opposite,
 * then stores and commits that new value.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 点击音量键翻页按钮，音量键翻页设置为true或者false
 * 
 */
final class SettingMoreNightToggleClickListener implements View.OnClickListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreNightToggleClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The saved value decides the direction, so after a click the checkbox and the preference
		// agree.
		if (AppPreferences.isSoundButtonFlipPage()) {
			this.activity.volumeFlipCheckBox.setChecked(false);
			AppPreferences.setSoundButtonFlipPage(false);
			AppPreferences.commit();
		} else {
			this.activity.volumeFlipCheckBox.setChecked(true);
			AppPreferences.setSoundButtonFlipPage(true);
			AppPreferences.commit();
		}

	}
}
