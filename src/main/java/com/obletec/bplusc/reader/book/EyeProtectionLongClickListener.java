/*
 * Opens the eye protection settings page, started from the light setting view's context, when the
 * control is long-clicked.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

final class EyeProtectionLongClickListener implements View.OnLongClickListener {

	EyeProtectionLongClickListener(ReaderLightSettingView lightSettingView) {
		this.lightSettingView = lightSettingView;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		Intent intent = new Intent(lightSettingView.context, EyeProtectionSettingPage.class);
		lightSettingView.context.startActivity(intent);
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}
	
	/*
	 * Local members.
	 */
	final ReaderLightSettingView lightSettingView;
}
