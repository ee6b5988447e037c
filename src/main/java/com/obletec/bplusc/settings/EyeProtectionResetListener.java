/*
 * Returns eye protection to fixed defaults: it moves the two seek bars to 40 and 30, then
 * overwrites the stored alpha, color, filter and brightness values.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;

final class EyeProtectionResetListener implements View.OnClickListener {

        final EyeProtectionSettingPage page;

        EyeProtectionResetListener(EyeProtectionSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
        	page.blueFilterSeekBar.setProgress(40);
            page.brightnessSeekBar.setProgress(30);
            // setProgress runs the bars' change listeners right away, so any values they store are
            // written first and these constants then replace them.
            AppPreferences.setEyeColorAlpha(1291845632);
            AppPreferences.setEyeColorColor(452931584);
            AppPreferences.setEyeBlueFilter(40);
            AppPreferences.setEyeBrightness(30);
        }

    }
