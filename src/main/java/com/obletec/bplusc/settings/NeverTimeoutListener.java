package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class NeverTimeoutListener implements View.OnClickListener{
		
		final SystemSettingPage page;

		NeverTimeoutListener(SystemSettingPage page) {
			this.page = page;
		}

		@Override
		public final void onClick(View view) {
			// Integer.MAX_VALUE milliseconds is the "never" choice. It is set before
			// applyScreenTimeout runs and before the dialog closes.
			page.screenOffTimeout = Integer.MAX_VALUE;
			page.screenTimeoutNeverImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
			SystemSettingPage.applyScreenTimeout(page);
			page.optionDialog.dismiss();
		}

	}
