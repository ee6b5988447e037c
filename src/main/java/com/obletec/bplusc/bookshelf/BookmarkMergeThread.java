/*
 * Merges a fetched bookmark result into local data on its own thread, then reports the outcome.
 * SyncResultHandler hands over two lists. The first goes to mergeBookmarks and the second to
 * mergeShelfBooks, both on one BookmarkMerger. The owning manager's syncType then decides whether
 * a success broadcast is sent.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.preset.PresetBookmarkLoader;
import com.obletec.bplusc.util.Logger;

import java.util.List;

final class BookmarkMergeThread extends Thread
{
    final BookmarkSyncManager manager;
    private final List bookmarks;
    private final List remoteBookmarks;

    BookmarkMergeThread(BookmarkSyncManager bookmarkSyncManager, List list, List list1)
    {
        super();
        manager = bookmarkSyncManager;
        bookmarks = list;
        remoteBookmarks = list1;
    }

    @Override
    public final void run()
    {
        // This is a static flag, so the change is visible to every caller; nothing here sets it
        // back.
        PresetBookmarkLoader.enabled = false;
        BookmarkMerger bookmarkMerger = new BookmarkMerger();
        bookmarkMerger.mergeBookmarks(bookmarks);
        bookmarkMerger.mergeShelfBooks(remoteBookmarks);
        // Only sync types 2 and 3 broadcast success, each carrying its own type; any other value,
        // including the default 0, ends without a broadcast.
        switch(manager.syncType)
        {
        default:
            break;

        case 2:
            Logger.info("xr", "[LocalBookMarkSynchronizer] handleBookMark TYPE_LOCAL_SYNCHRONIZE");
            manager.sendResultBroadcast(true, 2);
            break;

        case 3:
            Logger.info("xr", "[LocalBookMarkSynchronizer] handleBookMark TYPE_BOTH_SYNCHRONIZE");
            manager.sendResultBroadcast(true, 3);
            break;
        }
        super.run();
    }
}
