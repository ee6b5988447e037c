/*
 * Same checkbox rule as ToggleAndDismissListener, but after saving it calls applyEyeProtection and
 * refreshPage instead of resumeReading. Example: ticked checkbox sets eyeProtectionEnabled and the
 * preference to false, then redraws the page.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.AppPreferences;

final class ToggleAndRefreshListener implements View.OnClickListener {
    private final CheckBox checkBox;
    final MagazineReader reader;

    ToggleAndRefreshListener(MagazineReader owner, CheckBox checkboxNeverAsk) {
        reader = owner;
        checkBox = checkboxNeverAsk;
    }

    @Override
    public final void onClick(View v) {
        if (checkBox.isChecked()) {
            reader.eyeProtectionEnabled = false;
            AppPreferences.setEyeProtectionTheme(false);
            AppPreferences.commit();
        } else {
            reader.eyeProtectionEnabled = true;
            AppPreferences.setEyeProtectionTheme(true);
            AppPreferences.commit();
        }
        reader.applyEyeProtection();
        reader.refreshPage();
        reader.tipDialog.dismiss();
    }
}
