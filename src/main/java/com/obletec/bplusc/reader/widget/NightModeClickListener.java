/*
 * Toggles brightness mode on click by reading the auto-bright preference and switching to the
 * opposite. For either direction it saves the new mode, updates the bar's night-mode look, then
 * applies the mode to the activity.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.settings.ScreenUtils;

final class NightModeClickListener implements View.OnClickListener {
    final ScrollableIndicatorBar bar;

    NightModeClickListener(ScrollableIndicatorBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        if (AppPreferences.isAutoBright()) {
            ScreenUtils.saveBrightnessMode(false);
            this.bar.applyNightMode(false);
            // The bar's context must be an Activity, or this cast throws.
            ScreenUtils.applyBrightnessMode((Activity) this.bar.context, false);
            return;
        }
        ScreenUtils.saveBrightnessMode(true);
        this.bar.applyNightMode(true);
        ScreenUtils.applyBrightnessMode((Activity) this.bar.context, true);
    }
}
