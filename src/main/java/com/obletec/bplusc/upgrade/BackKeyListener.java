package com.obletec.bplusc.upgrade;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * When user presses BACK, dismiss the reminder and finish this activity
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final UpgradeDialog dialog;
    
    BackKeyListener(UpgradeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (UpgradeDialog.reminderDialog != null) {
                UpgradeDialog.reminderDialog.dismiss();
            }
            this.dialog.dialogShown = false;
            UpgradeDialog.instanceActive = false;
            this.dialog.finish();
            return false;
        }
        return true; // returning true consumes all other key events
    }
}
