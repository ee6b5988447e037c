package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

/**
 * Replies of the cloud shelf requests: 102 for a backup page, 103 for a sync page; arg1 0 is
 * success. Replies that come after a cancel (batch id 0) are dropped.
 */
final class CloudSyncHandler extends Handler {
    final LocalBookShelfCloud owner;

    CloudSyncHandler(LocalBookShelfCloud owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A cleared batch id or a dropped dialog means the run has ended; late replies stop here.
        if (owner.batchId == 0 || owner.progressDialog == null) {
            return;
        }
        if (msg.what == 102) {
            if (msg.arg1 != 0) {
                owner.onBackupFailed();
                return;
            }
            // The page marked last went out: the last download page, or the last online page
            // when no download page follows (the reply does not carry the sent data back).
            if (owner.pageIndex >= owner.pageCount && (owner.pageMode == 2 || !owner.hasDownloadItems())) {
                owner.onBackupSucceeded();
                return;
            }
            // The online pages are all sent: the download pages follow, counted from 0.
            if (owner.pageMode == 1 && owner.pageIndex >= owner.pageCount) {
                owner.onlineItems.clear();
                owner.resetPageIndex();
                owner.resetPageCount();
            }
            // Each success sends the next page, so the pages go out one at a time.
            owner.sendBackupPage();
        } else if (msg.what == 103) {
            if (msg.arg1 != 0) {
                owner.onSyncFailed();
                return;
            }
            XmlDocument document = (XmlDocument) msg.obj;
            if (owner.syncType == SyncMode.ONLINE) {
                // A new task each time, because an AsyncTask instance can run only once.
                owner.syncTask = new CloudSyncTask(owner);
                owner.syncTask.execute(document);
            } else {
                // This page asks for the next one itself; the last one ends the sync.
                owner.handleDownloadSyncResult(document);
                if (!owner.hasMoreSyncPages()) {
                    owner.onSyncCompleted();
                }
            }
        }
    }
}
