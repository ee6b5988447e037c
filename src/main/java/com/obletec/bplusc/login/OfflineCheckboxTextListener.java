/*
 * Lets a tap on the label beside the no-prompt checkbox flip that box and store the matching
 * reminder flag, committed at once. Flipping the box also fires OfflineCheckedChangeListener,
 * which writes the same value again.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;

final class OfflineCheckboxTextListener implements android.view.View.OnClickListener {

    final OfflineDownloadAlert owner;

    OfflineCheckboxTextListener(OfflineDownloadAlert o) {
        super();
        owner = o;
    }

    @Override
    public final void onClick(View v) {
        if (owner.noPromptCheckBox.isChecked()) {
            owner.noPromptCheckBox.setChecked(false);
            AppPreferences.setOfflineDownloadRemind(false);
        } else {
            owner.noPromptCheckBox.setChecked(true);
            AppPreferences.setOfflineDownloadRemind(true);
        }
        AppPreferences.commit();
    }
}
