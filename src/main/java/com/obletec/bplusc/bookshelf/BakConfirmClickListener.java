package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * The shelf is above the cloud's limits and the user goes on: what fits is backed up.
 */
final class BakConfirmClickListener implements View.OnClickListener {
    final LocalBookShelfCloud cloud;
    private final CustomAlertDialog dialog;

    BakConfirmClickListener(LocalBookShelfCloud cloud, CustomAlertDialog dialog) {
        this.cloud = cloud;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The limit is applied before the first page is sent. In the other order, a page above the
        // limits would go out.
        cloud.applyBackupLimit();
        cloud.sendBackupPage();
    }
}
