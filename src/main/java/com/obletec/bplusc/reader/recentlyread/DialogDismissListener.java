package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Confirm button of WlanModifyPassword's one-button alert: it only closes the alert.
 */
final class DialogDismissListener implements View.OnClickListener {
    final WlanModifyPassword activity;
    private final CustomAlertDialog dialog;

    DialogDismissListener(WlanModifyPassword activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
