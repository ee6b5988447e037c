/*
 * Applies the same checkbox rule when the tip dialog is cancelled, then resumes reading without
 * refreshing the page. The dialog is not dismissed here, because cancelling already closes it.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.AppPreferences;

final class ToggleCancelListener implements DialogInterface.OnCancelListener {
    private final CheckBox checkBox;
    final MagazineReader reader;

    ToggleCancelListener(MagazineReader owner, CheckBox checkboxNeverAsk) {
        reader = owner;
        checkBox = checkboxNeverAsk;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (checkBox.isChecked()) {
            reader.eyeProtectionEnabled = false;
            AppPreferences.setEyeProtectionTheme(false);
            AppPreferences.commit();
        } else {
            reader.eyeProtectionEnabled = true;
            AppPreferences.setEyeProtectionTheme(true);
            AppPreferences.commit();
        }
        reader.resumeReading();
    }
}
