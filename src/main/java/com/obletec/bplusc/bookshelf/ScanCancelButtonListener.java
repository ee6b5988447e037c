/*
 * Stops a running scan from the dialog's stop button by clearing the scanning flag, closing the
 * dialog and cancelling the task.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class ScanCancelButtonListener implements View.OnClickListener {
    final LocalFileActivity activity;

    ScanCancelButtonListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view) {
        // Clearing scanning first makes the walk and the progress updates stop even before the
        // cancellation is seen.
        this.activity.scanning = false;
        this.activity.progressDialog.dismiss();
        this.activity.scanTask.cancel(true);
    }
}
