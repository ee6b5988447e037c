/*
 * Keeps one eye-protection seek bar, its percent label and the shared fields of
 * EyeProtectionSettingPage in step. While the thumb moves, onProgressChanged stores the percent in
 * page.originalBlueFilter and derives page.originalAutoMode through EyeProtectionManager, reading
 * the other bar's value from page.originalBrightness. When the touch ends, onStopTrackingTouch
 * writes the enabled flag, the filter value and the color to AppPreferences.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        final EyeProtectionSettingPage page;
        private final TextView valueView;

        BrightnessSeekListener(EyeProtectionSettingPage page, TextView valueView) {
            this.page = page;
            this.valueView = valueView;
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        	// Saves from the page fields rather than the seek bar, so the values written are
        	// whatever the last onProgressChanged left there.
        	AppPreferences.setEyeProtectionTheme(page.originalEnabled);
            AppPreferences.setEyeBlueFilter(page.originalBlueFilter);
            AppPreferences.setEyeColorColor(page.originalAutoMode);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            page.originalBlueFilter = p;
            this.valueView.setText(new StringBuilder(String.valueOf(p)).append("%").toString());
            // A change not made by the user while eye protection is off only recomputes the color
            // and stores it at once. Any other change applies the color pair and switches
            // protection on in the page state and its indicator, and waits for onStopTrackingTouch
            // to save.
            if(!fromUser && !AppPreferences.isEyeProtectionTheme()) {
                EyeProtectionManager manager = EyeProtectionManager.getInstance();
                page.originalAutoMode = manager.percentToColor(p);
                AppPreferences.setEyeColorColor(page.originalAutoMode);
            } else {
                EyeProtectionManager manager = EyeProtectionManager.getInstance();
                page.originalAutoMode = manager.applyColorPair(p, page.originalBrightness);
                page.originalEnabled = true;
                page.statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

        }

    }
