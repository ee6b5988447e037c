/*
 * Writes the list produced by a full refetch to the cache on a background thread when its chapter
 * count equals loadedIndex, and otherwise removes the book's cached entry.
 */
package com.obletec.bplusc.reader.book.chapter;

final class SaveRefreshCacheThread extends Thread {
    final ChapterListLoader owner;

    SaveRefreshCacheThread(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void run() {
        int count = owner.countChapters(owner.chapterList);
        if (count != owner.loadedIndex) {
            ChapterListCache.getInstance().removeChapterList(owner.contentId);
        } else {
            ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
        }
    }

}
