/*
 * After a tracking event, shows a cancelable CustomAlertDialog that holds a DefaultSettingDialog.
 * Its confirm button restores the defaults and its cancel button only closes it.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendDefaultListener implements View.OnClickListener {

	final SystemSettingPage page;

	RecommendDefaultListener(SystemSettingPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		
		page.firstHint = "set_recDefauSetting";
        page.secondHint = "";
		page.startTrackOnEvent(page.firstHint, page.secondHint);
		
		DefaultSettingDialog settingView = new DefaultSettingDialog(page);
		CustomAlertDialog dialog = new CustomAlertDialog(page, 2);
		// Both button listeners get this dialog so they can dismiss it, and the confirm listener
		// reaches the page through this listener.
		dialog.setContentLayout(settingView)
				.setConfirmButton(R.string.button_confirm, new DefaultSettingConfirmListener(this, dialog))
				.setCancelButton(R.string.button_cancel, new DefaultSettingCancelListener(this, dialog));
		dialog.setCancelable(true);
		dialog.show();
	}

}
