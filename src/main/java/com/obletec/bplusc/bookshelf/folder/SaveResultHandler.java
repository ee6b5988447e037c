/*
 * Finishes a folder create on the UI thread. It broadcasts a bookshelf refresh, closes and clears
 * the loading dialog, and notifies the refresh listener; only when arg1 is 1 does it also report
 * the item count.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

final class SaveResultHandler extends Handler {
    final FolderNewAlertDialog outer;

    SaveResultHandler(FolderNewAlertDialog folderNewAlertDialog) {
        super();
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.outer.sendRefreshBroadcast();
        this.outer.progressDialog.dismiss();
        this.outer.progressDialog = null;

        if (this.outer.refreshListener != null) {
            this.outer.refreshListener.onDataChanged();
        }

        if (msg.arg1 == 1 && this.outer.countListener != null) {
            int count = 0;
            if (this.outer.items != null) {
                count = this.outer.items.size();
            }

            this.outer.countListener.onFolderCountChanged(count);
        }

        // Cleared last, so the next confirm builds a fresh handler.
        this.outer.saveHandler = null;
    }
}
