/*
 * Confirm button handler for a charge dialog. It closes the dialog, then asks
 * ChapterProductRichInfo to start a recharge with requestRecharge, so the dialog is gone before
 * the recharge flow begins.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ProductChargeConfirmListener implements View.OnClickListener {
    final ChapterProductRichInfo activity;
    private final CustomAlertDialog dialog;

    ProductChargeConfirmListener(ChapterProductRichInfo productChargeActivity, CustomAlertDialog customAlertDialog) {
        super();
        this.activity = productChargeActivity;
        this.dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.activity.requestRecharge();
    }

}
