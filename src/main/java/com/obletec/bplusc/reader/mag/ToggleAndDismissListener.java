/*
 * Button of the eye-protection tip dialog. A ticked checkbox turns eye protection off and an
 * unticked one turns it on, both in the reader field and in saved preferences, committed at once.
 * Reading then resumes and the dialog is dismissed.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.AppPreferences;

final class ToggleAndDismissListener implements View.OnClickListener {
    private final CheckBox checkBox;
    final MagazineReader reader;

    ToggleAndDismissListener(MagazineReader owner, CheckBox checkboxNeverAsk) {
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
        reader.resumeReading();
        reader.tipDialog.dismiss();
    }
}
