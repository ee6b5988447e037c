/*
 * Chooses download quality 32 and marks standardImage as checked. It then runs the same steps in
 * the same order as the 128 choice, ending with the dismiss of page.optionDialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class SelectMode32Listener implements View.OnClickListener {

        final SystemSettingPage page;

        SelectMode32Listener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            page.downloadQuality = 32;
            page.standardImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            SystemSettingPage.qualityIndexOf(page, page.downloadQuality);
            page.reportDownloadCodeRate();
            page.showProgress();
            page.optionDialog.dismiss();
        }

    }
