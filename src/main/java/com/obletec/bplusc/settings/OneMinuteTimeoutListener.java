package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class OneMinuteTimeoutListener implements View.OnClickListener {
		
		final SystemSettingPage page;

		OneMinuteTimeoutListener(SystemSettingPage page) {
			this.page = page;
		}
		
		@Override
		public final void onClick(View view) {
			// 60000 ms = 60 s, one minute. It is set before applyScreenTimeout runs and
			// before the dialog closes.
			page.screenOffTimeout = 60000;
			page.screenTimeoutOneMinuteImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
			SystemSettingPage.applyScreenTimeout(page);
			page.optionDialog.dismiss();
		}

	}
