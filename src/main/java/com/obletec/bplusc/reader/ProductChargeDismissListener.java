/*
 * Cancel button handler for a charge dialog. It closes the dialog it was built with and starts
 * nothing else, unlike the confirm listener, which requests a recharge.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ProductChargeDismissListener implements View.OnClickListener {
    final ChapterProductRichInfo activity;
    private final CustomAlertDialog dialog;

    ProductChargeDismissListener(ChapterProductRichInfo productChargeActivity, CustomAlertDialog customAlertDialog) {
        super();
        this.activity = productChargeActivity;
        this.dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }

}
