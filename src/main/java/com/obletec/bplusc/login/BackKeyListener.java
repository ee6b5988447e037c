package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the login progress dialog gives up the login: the owner's handler gets -1 (login
 * failed) and the progress stops. Other keys go on to the dialog.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoadingDialogFragment dialog;

    BackKeyListener(LoadingDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog still handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the key-up acts, so one press sends -1 once. The key-down is consumed too, which
        // keeps the default back handling from closing the dialog.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (dialog.callback != null) {
                dialog.callback.sendEmptyMessage(-1);
            }
            dialog.cancelLoading();
        }
        return true;
    }
}
