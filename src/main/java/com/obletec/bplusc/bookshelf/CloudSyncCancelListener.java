package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the backup (state 102) or the sync (state 103) under way.
 */
final class CloudSyncCancelListener implements DialogInterface.OnCancelListener {
    final LocalBookShelfCloud owner;

    CloudSyncCancelListener(LocalBookShelfCloud owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Any other state has no request under way, so the cancel stops nothing.
        if (owner.syncState == 102) {
            owner.cancelBackup();
        } else if (owner.syncState == 103) {
            owner.cancelSync();
        }
    }
}
