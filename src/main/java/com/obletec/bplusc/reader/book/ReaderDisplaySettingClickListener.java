package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * Click listener for display setting view items.
 */
final class ReaderDisplaySettingClickListener implements View.OnClickListener {

	ReaderDisplaySettingClickListener(ReaderDisplaySettingView settingView) {
		this.settingView = settingView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {

		// The format is selected before any listener is told, even when no listener is set.
		this.settingView.selectFormat((ReaderMenuItem) v.getTag());

		ReaderMenuItem item = (ReaderMenuItem) v.getTag();

		if (null != this.settingView.listener) {
			// The user-defined format opens the custom format editor instead of being reported as
			// a plain item click. The static showing flag is raised before that request.
			if (null != item && ReaderMenuItem.FORMATUSERDEFINED == item) {
				ReaderDisplaySettingView.showing = true;
				this.settingView.listener.onCustomFormatRequested();
			} else {
				this.settingView.listener.onItemClick((ReaderMenuItem) v.getTag());
			}
		}

		// write reader format type to setting
		AppPreferences.init(settingView.context);
		// Stored format types are compact 1, standard 2, loose 3 and user-defined 4. Other items
		// leave the stored type unchanged.
		switch (item) {
		case FORMATLOOSE:
			AppPreferences.setReaderFormatType(3);
			break;
		case FORMATSTANDARD:
			AppPreferences.setReaderFormatType(2);
			break;
		case FORMATCOMPACT:
			AppPreferences.setReaderFormatType(1);
			break;
		case FORMATUSERDEFINED:
			AppPreferences.setReaderFormatType(4);
			break;
		default:
			break;
		}
	}

	/*
	 * Local members.
	 */
	final ReaderDisplaySettingView settingView;
}
