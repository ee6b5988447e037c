/*
 * Sends each click on its view to BrightSettingView.toggleAutoBright for the setting view it was
 * built with.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

final class BrightSettingClickListener implements View.OnClickListener {
	final BrightSettingView settingView;

	BrightSettingClickListener(BrightSettingView settingView) {
		this.settingView = settingView;
	}

	public final void onClick(View v) {
		BrightSettingView.toggleAutoBright(this.settingView);
	}
}
