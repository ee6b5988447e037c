/*
 * Confirm-button handler: runs the helper's confirm callback when one is set, then always
 * dismisses the helper's dialog.
 */
package com.obletec.bplusc.app;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialogHelper dialogHelper;

    ConfirmClickListener(ConfirmDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public final void onClick(View v) {
        if (dialogHelper.onConfirm != null) {
            dialogHelper.onConfirm.run();
        }
        dialogHelper.dialog.dismiss();
    }
}
