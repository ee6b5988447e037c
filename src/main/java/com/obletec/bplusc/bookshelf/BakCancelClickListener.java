package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * The shelf is above the cloud's limits and the user stops: nothing is backed up.
 */
final class BakCancelClickListener implements View.OnClickListener {
    final LocalBookShelfCloud cloud;
    private final CustomAlertDialog dialog;

    BakCancelClickListener(LocalBookShelfCloud cloud, CustomAlertDialog dialog) {
        this.cloud = cloud;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first, as on the confirm path.
        dialog.dismiss();
        // Nothing has been sent yet, so cancelling leaves the cloud unchanged.
        cloud.cancelBackup();
    }
}
