/*
 * Opens the soft keyboard for the folder name field; the dialog's show posts this to that field so
 * it runs after the dialog is displayed. The flag 2 is InputMethodManager.SHOW_FORCED.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
    final FolderNewAlertDialog outer;

    ShowKeyboardTask(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager) this.outer.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(this.outer.nameInput, 2);
    }
}
