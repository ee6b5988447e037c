/*
 * Closes the folder dialog when cancel is clicked; the dialog's dismiss also unregisters its
 * receiver and hides the keyboard.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FolderNewAlertDialog outer;

    CancelClickListener(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.outer.dismiss();
    }
}
