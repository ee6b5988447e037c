/*
 * Runs on a background thread and saves the manager's chapter list to ChapterListCache under its
 * contentId when the number of chapters counted in it equals loadedIndex; otherwise it removes
 * that cache entry.
 */
package com.obletec.bplusc.reader.book.chapter;

/**
 * 保存或删除目录缓存的任务线程。
 */
final class ChapterListCancelThread extends Thread {

    /**
     * 目录管理器。
     */
    final ChapterListManager loader;

    /**
     * 构造函数。
     * @param loader        目录管理器。
     */
    ChapterListCancelThread(ChapterListManager loader) {
        this.loader = loader;
    }

    /**
     * 线程的任务。
     */
    @Override
    public final void run() {
        // For example, 120 counted chapters against a loadedIndex of 100 means the list no longer
        // matches what was loaded, so the entry is deleted.
        boolean shouldCache = loader.countChapters(loader.chapterList) == loader.loadedIndex;
        if (!shouldCache) {
            // 目录被修改了，删除缓存。
            ChapterListCache.getInstance().removeChapterList(loader.contentId);
        } else {
            // 缓存目录。
            ChapterListCache.getInstance().saveChapterList(loader.chapterList, loader.contentId);
        }
    }
}
