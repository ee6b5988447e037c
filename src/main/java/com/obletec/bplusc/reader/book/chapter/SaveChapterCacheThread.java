/*
 * Writes the merged chapter list to the cache on a background thread, but only when its chapter
 * count equals loadedIndex; otherwise the book's cached entry is removed. This mirrors the
 * count-against-page-number check that ReadChapterCacheThread makes on read.
 */
package com.obletec.bplusc.reader.book.chapter;

final class SaveChapterCacheThread extends Thread {
    final ChapterListLoader owner;

    SaveChapterCacheThread(ChapterListLoader loader) {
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
