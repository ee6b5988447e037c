/*
 * Handles replies to the list's online-bookmark and delete requests on the handler's thread. Every
 * reply clears the pending flag and the loading hint first. An error reply opens the error dialog
 * and stops there. A success either merges the fetched data or drops the deleted item, and then
 * the list is reloaded.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.BookmarkMerger;
import com.obletec.bplusc.bookshelf.BookmarkSyncResult;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.view.ContentItem;

/**
 * Receives the replies of the recently-read list: 37 for the online bookmarks, 38 for a deleted
 * bookmark. A failure shows the error dialog, whose login retry resends request 37.
 */
final class RecentlyReadHost extends Handler {
    final RecentlyReadActivity activity;

    RecentlyReadHost(RecentlyReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 37 && msg.what != 38) {
            return;
        }
        // Cleared before the error check, so a failed reply also ends the pending request.
        activity.hasPendingRequest = false;
        activity.hideLoadingHint();
        // arg1 is the error code, shown as text; zero means success.
        if (msg.arg1 != 0) {
            new ErrorDialogManager(activity.mParent).showError(String.valueOf(msg.arg1),
                    new LoginRetryListener(this, msg.what));
            return;
        }
        if (msg.what == 37) {
            activity.refreshNeeded = false;
            // A missing result still clears refreshNeeded and reloads, with nothing merged.
            BookmarkSyncResult result = (BookmarkSyncResult) msg.getData().getSerializable("new_bookmark_data");
            if (result != null) {
                BookmarkMerger merger = new BookmarkMerger();
                merger.mergeBookmarks(result.getBookmarks());
                merger.mergeShelfBooks(result.getShelfBooks());
            }
        } else if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.adapter.getCount()) {
            // The server removed the selected bookmark; the local copy goes too.
            ContentItem item = (ContentItem) activity.adapter.getItem(activity.selectedPosition);
            // An out-of-range selection skips the delete, but the list is still reloaded and
            // refreshed.
            BookmarkCache.getInstance().deleteByKey(item.contentId);
            RecentlyReadActivity.resetSelection(activity);
        }
        activity.reloadData();
        activity.refreshList();
    }
}
