/*
 * Runnable that empties the bookmark table and then inserts each given entry through the cache,
 * run by BookmarkCache.replaceAll inside one session transaction.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.BookmarkEntity;

import java.util.List;

final class BookmarkReplaceTask implements Runnable {
    final BookmarkCache cache;
    private final List bookmarks;

    BookmarkReplaceTask(final BookmarkCache cache, final List bookmarks) {
        this.cache = cache;
        this.bookmarks = bookmarks;
    }

    @Override
    public final void run() {
        cache.deleteAll();
        // Each element must be a BookmarkEntity, or the cast throws.
        for (Object entity : bookmarks) {
        	cache.insertBookmark((BookmarkEntity) entity);
        }
    }
}
