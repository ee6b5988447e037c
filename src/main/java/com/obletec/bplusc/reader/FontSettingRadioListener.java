/*
 * Maps the checked radio id of the font group to the menu item tagged on the matching button:
 * system, song, printed or groups. It then passes that item to the setting view's font listener,
 * if one is set.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.taltato.prein.R;

final class FontSettingRadioListener implements OnCheckedChangeListener {

	final ReaderFontSettingView settingView;

	FontSettingRadioListener(ReaderFontSettingView view) {
		settingView = view;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside the four cases leaves item null, and that null is still handed to the
		// listener.
		ReaderMenuItem item = null;
		switch (checkedId) {
		case R.id.reader_display_setting_font_system:
			item = (ReaderMenuItem) settingView.systemFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_song_dynasty_style:
			item = (ReaderMenuItem) settingView.songFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_printed:
			item = (ReaderMenuItem) settingView.printedFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_groups:
			item = (ReaderMenuItem) settingView.groupFontButton.getTag();
			break;
		}
		
		if (settingView.fontListener != null) {
			settingView.fontListener.onFontSelected(item);
		}
	}
}
