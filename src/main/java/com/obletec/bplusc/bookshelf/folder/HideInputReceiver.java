/*
 * Hides the folder dialog's keyboard when the hide-input broadcast arrives; the dialog registers
 * this receiver in onCreate and unregisters it in dismiss. The action check ignores any other
 * intent.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HideInputReceiver extends BroadcastReceiver {
    final FolderNewAlertDialog outer;

    HideInputReceiver(FolderNewAlertDialog folderNewAlertDialog) {
        super();
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("hide_folder_soft_input_broadcast".equals(intent.getAction())) {
            this.outer.hideSoftInput();
        }
    }
}
