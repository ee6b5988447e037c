/*
 * Works like BrightnessSeekListener with the page fields swapped. onProgressChanged stores the
 * percent in page.originalBrightness, shows it in the label and derives page.originalSchedule.
 * onStopTrackingTouch saves the enabled flag, that percent and the derived value to
 * AppPreferences. The two bars share the page fields, and each one reads the other's percent when
 * it combines a color pair.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
        final EyeProtectionSettingPage page;
        private final TextView valueView;

        ColorSeekListener(EyeProtectionSettingPage page, TextView valueView) {
            this.page = page;
            this.valueView = valueView;
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        	// Saves from the page fields, so what gets written is the state left by the last
        	// progress change.
        	AppPreferences.setEyeProtectionTheme(page.originalEnabled);
            AppPreferences.setEyeBrightness(page.originalBrightness);
            AppPreferences.setEyeColorAlpha(page.originalSchedule);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            
        	page.originalBrightness = p;
            this.valueView.setText(new StringBuilder(String.valueOf(p)).append("%").toString());
            // With eye protection off and a change made in code, only the alpha from
            // percentToAlpha is computed and stored at once. Otherwise applyColorPairReversed
            // combines p with the other bar's percent in page.originalBlueFilter, protection is
            // marked on, and saving waits for touch end.
            if(!fromUser && !AppPreferences.isEyeProtectionTheme()) {
                EyeProtectionManager manager = EyeProtectionManager.getInstance();
                page.originalSchedule = manager.percentToAlpha(p);
                AppPreferences.setEyeColorAlpha(page.originalSchedule);
            } else {
                EyeProtectionManager manager = EyeProtectionManager.getInstance();
                page.originalSchedule = manager.applyColorPairReversed(p, page.originalBlueFilter);
                page.originalEnabled = true;
                page.statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }
            
        }

    }
