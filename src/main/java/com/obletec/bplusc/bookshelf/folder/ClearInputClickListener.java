/*
 * Empties the folder name field when the clear button is clicked, which makes the text watcher
 * hide that button again.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class ClearInputClickListener implements View.OnClickListener {
    final FolderNewAlertDialog outer;

    ClearInputClickListener(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.outer.nameInput.setText("");
    }
}
