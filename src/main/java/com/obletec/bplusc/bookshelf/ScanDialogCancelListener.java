/*
 * Runs when the scan dialog is cancelled. It clears the scanning flag and cancels the scan task.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

final class ScanDialogCancelListener implements DialogInterface.OnCancelListener {
    final LocalFileActivity activity;

    ScanDialogCancelListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {
        // Here the dialog is already closing, so unlike the stop button no dismiss call is needed.
        this.activity.scanning = false;
        this.activity.scanTask.cancel(true);
    }
}
