/*
 * Turns eye protection on or off based on the page's originalEnabled flag. Each branch flips the
 * flag, swaps the status drawable, has EyeProtectionManager apply or show its dimming, and shows a
 * short toast. The new value is then saved with setEyeProtectionTheme.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class EyeProtectionToggleListener implements View.OnClickListener {

        final EyeProtectionSettingPage page;

        EyeProtectionToggleListener(EyeProtectionSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            EyeProtectionManager manager;
            // The seek bar listeners also set this flag to true when they apply a color pair, so
            // if a bar moves and the user then taps, protection turns off.
            if(page.originalEnabled) {
                //if its true, close eye protection.
                page.originalEnabled = false;
                page.statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                manager = EyeProtectionManager.getInstance();
                manager.applyByFlag();
                Toast.makeText(page, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
            } else {
                //if its false, open eye protection.
                page.originalEnabled = true;
                page.statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
                manager = EyeProtectionManager.getInstance();
                manager.showDimmed();
                Toast.makeText(page, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
            }

            AppPreferences.setEyeProtectionTheme(page.originalEnabled);
        }

    }
