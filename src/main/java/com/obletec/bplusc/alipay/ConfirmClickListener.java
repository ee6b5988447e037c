/*
 * Confirm button handler for the unbind confirmation dialog. It dismisses the dialog, disables the
 * operate button so a second request can't be started, and calls startUnbind; the what 132 reply
 * re-enables the button.
 */
package com.obletec.bplusc.alipay;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ConfirmClickListener implements View.OnClickListener {
    final AlipayOperaActivity activity;
    private final CustomAlertDialog dialog;

    ConfirmClickListener(AlipayOperaActivity activity,
                         CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.operaButton.setClickable(false);
        activity.startUnbind();
    }
}
