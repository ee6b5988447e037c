/*
 * Closes the optional-upgrade reminder without updating: it dismisses the static reminder dialog
 * if one exists, clears the shared active and shown flags, tracks the click and finishes the
 * activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

/**
 * Cancel update when the check is not passed
 */
final class OptionalDismissClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    OptionalDismissClickListener(UpgradeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (UpgradeDialog.reminderDialog != null) {
            UpgradeDialog.reminderDialog.dismiss();
        }
        UpgradeDialog.instanceActive = false;
        UpgradeDialog.dialogShown = false;
        
        this.dialog.trackClick("dismiss_optional");
        
        this.dialog.finish();
    }
}
