package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class SelectMode64Listener implements View.OnClickListener{

        final SystemSettingPage page;

        SelectMode64Listener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
        	// Same order as the other quality choices: index and mark first, then update, report
        	// and progress, then dismiss page.optionDialog.
        	page.downloadQuality = 64;
            page.clearImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            SystemSettingPage.qualityIndexOf(page, page.downloadQuality);
            page.reportDownloadCodeRate();
            page.showProgress();
            page.optionDialog.dismiss();
        }

    }
