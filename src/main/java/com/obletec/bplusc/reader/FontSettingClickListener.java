/*
 * Forwards a click on a font option to the setting view's font listener. The menu item comes from
 * the clicked view's tag, and nothing happens while no listener is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class FontSettingClickListener implements OnClickListener {
	
	final ReaderFontSettingView settingView;

	FontSettingClickListener(ReaderFontSettingView view) {
		settingView = view;
	}
	
	@Override
	public final void onClick(View v) {
		if (settingView.fontListener != null) {
			ReaderMenuItem item = (ReaderMenuItem) v.getTag();
			settingView.fontListener.onFontClicked(item);
		}
	}
}
