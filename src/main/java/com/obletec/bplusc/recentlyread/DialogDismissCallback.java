/*
 * Listener handed to the long-press dialog: when the dialog reports changed data, the owning block
 * reloads itself and drops its dialog reference.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;

final class DialogDismissCallback implements FolderRefreshListener {
    final RecentlyReadBlock owner;

    DialogDismissCallback(RecentlyReadBlock block) {
        owner = block;
    }

    @Override
    public final void onDataChanged() {
        owner.refresh();
        
        owner.actionDialog = null;
    }
}
