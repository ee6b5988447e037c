/*
 * Saves the current chapterList under contentId on a background thread, without the count check
 * that the other save threads make.
 */
package com.obletec.bplusc.reader.book.chapter;

final class SaveChapterListThread extends Thread {
    final ChapterListLoader owner;

    SaveChapterListThread(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void run() {
        ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
    }

}
