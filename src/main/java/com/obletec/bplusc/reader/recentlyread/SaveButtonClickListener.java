/*
 * Save-button listener that runs the static submitPasswordChange flow for its WlanModifyPassword;
 * all validation and the network request happen there.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class SaveButtonClickListener implements View.OnClickListener {
    final WlanModifyPassword activity;

    SaveButtonClickListener(final WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {                
        WlanModifyPassword.submitPasswordChange(activity);
    }     
}
