/*
 * Keeps the offline-download reminder preference equal to the checkbox state whenever it changes,
 * and commits each change. It reads isChecked rather than the flag argument.
 */
package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.bplusc.preferences.AppPreferences;

final class OfflineCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final OfflineDownloadAlert owner;

    OfflineCheckedChangeListener(OfflineDownloadAlert offlineDownloadAlert) {
        super();
        owner = offlineDownloadAlert;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        if (owner.noPromptCheckBox.isChecked()) {
            AppPreferences.setOfflineDownloadRemind(true);
        } else {
            AppPreferences.setOfflineDownloadRemind(false);
        }
        AppPreferences.commit();
    }
}
