package com.obletec.bplusc.reader.book;

import android.view.View;

/**
  * Click listener of the automatic brightness check box: switches automatic brightness.
  */
final class ReaderLightSettingCloseListener implements
		View.OnClickListener {

	ReaderLightSettingCloseListener(ReaderLightSettingView settingView) {
		this.settingView = settingView;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Switches to the opposite of the stored mode. No listener is notified and nothing is
		// dismissed here.
		ReaderLightSettingView.toggleAutoBrightness(this.settingView);
	}
	
	/*
	 * Local members.
	 */
	final ReaderLightSettingView settingView;
}
