/*
 * Consumes the search key while the folder dialog is open, so pressing it does nothing there;
 * every other key returns false and gets the dialog's default handling.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NewFolderSearchKeyListener implements DialogInterface.OnKeyListener {
    final FolderNewAlertDialog outer;

    NewFolderSearchKeyListener(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
