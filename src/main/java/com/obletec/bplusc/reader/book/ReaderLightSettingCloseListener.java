package com.obletec.bplusc.reader.book;

import android.view.View;

/**
  * Click listener that refreshes the light setting view.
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
		// Clicking only refreshes the light setting view. No listener is notified and nothing is
		// dismissed here.
		this.settingView.refresh();
	}
	
	/*
	 * Local members.
	 */
	final ReaderLightSettingView settingView;
}
