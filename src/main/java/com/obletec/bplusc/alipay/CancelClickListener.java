/*
 * Cancel button handler for the unbind confirmation dialog. It only dismisses the dialog, leaving
 * the binding and the operate button as they were.
 */
package com.obletec.bplusc.alipay;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelClickListener implements View.OnClickListener {
    final AlipayOperaActivity activity;
    private final CustomAlertDialog dialog;

    CancelClickListener(AlipayOperaActivity activity,
                        CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
