package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Confirms a monthly (catalog) or prepaid order: closes the dialog and sends the catalog order.
 */
final class CatalogPayConfirmListener implements View.OnClickListener {
    final ChapterProductRichInfo activity;
    private final CustomAlertDialog dialog;

    CatalogPayConfirmListener(ChapterProductRichInfo activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes before the order is sent, so it is gone whatever sendPromotionRequest
        // does.
        this.dialog.dismiss();
        this.activity.sendPromotionRequest();
    }
}
