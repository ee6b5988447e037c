/*
 * Turns a click on the display setting view's dismiss control into onClose on that view's
 * listener. With no listener set, the click has no effect.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * Listener for dismissing display setting view.
 */
final class ReaderDisplaySettingDismissListener implements
		View.OnClickListener {

	ReaderDisplaySettingDismissListener(ReaderDisplaySettingView settingView) {
		this.settingView = settingView;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		if (null != this.settingView.listener) {
			this.settingView.listener.onClose();
		}
	}

	/*
	 * Local members.
	 */
	final ReaderDisplaySettingView settingView;
}
