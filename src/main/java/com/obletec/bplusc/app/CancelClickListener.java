/*
 * Cancel-button handler: runs the helper's cancel callback when one is set, then always dismisses
 * the helper's dialog.
 */
package com.obletec.bplusc.app;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ConfirmDialogHelper dialogHelper;

    CancelClickListener(ConfirmDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public final void onClick(View v) {
        if (dialogHelper.onCancel != null) {
            dialogHelper.onCancel.run();
        }
        dialogHelper.dialog.dismiss();
    }
}
