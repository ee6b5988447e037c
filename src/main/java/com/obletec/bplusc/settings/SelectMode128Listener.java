/*
 * Chooses download quality 128. It sets page.downloadQuality, marks highClearImage as checked,
 * then calls qualityIndexOf, reportDownloadCodeRate and showProgress before dismissing
 * page.optionDialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class SelectMode128Listener implements View.OnClickListener {

        final SystemSettingPage page;

        SelectMode128Listener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
        	page.downloadQuality = 128;
            page.highClearImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            SystemSettingPage.qualityIndexOf(page, page.downloadQuality);
            page.reportDownloadCodeRate();
            page.showProgress();
            page.optionDialog.dismiss();
            
        }

    }
