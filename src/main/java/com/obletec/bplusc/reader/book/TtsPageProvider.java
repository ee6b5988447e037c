package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;

final class TtsPageProvider implements ChapterSource
{
    final BookReader reader;
    /** The page handed out last, after which the next one is taken. */
    private PageItem targetPage;

    TtsPageProvider(BookReader reader)
    {
        this.reader = reader;
    }


    /**
     * Returns the next page to speak, taken after the page handed out last if there is one, else
     * after the current page. Returns null when pageManager is null or when it moves to the next chapter
     * instead.
     */
    @Override
    public final PageItem getSource() {
        Logger.debug("TTSPlayer", "readMoreData()");
        PageItem tempPage = null;
        PageItem nextPage = null;
        if (reader.pageManager != null) {
            if (targetPage != null) {
                tempPage = reader.pageManager.getNextPageAfter(targetPage);
            } else if (reader.currentPage != null) {
                tempPage = reader.pageManager.getNextPageAfter(reader.currentPage);
            }
            if (tempPage == null) {
                // At a chapter's end, auto-play with chapter type "2" goes to the next chapter and
                // returns null. Otherwise the page content is loaded.
                if (reader.isAutoPlayEnabled() && "2".equals(reader.cachedChapterInfo.chapterType)) {
                    reader.goToNextChapter();
                } else {
                    nextPage = reader.loadPageContent();
                }
            } else {
                nextPage = tempPage;
            }
        }
        if (nextPage != null) {
            targetPage = nextPage;
        }
        return nextPage;
    }


    @Override
    public final void refresh() {
        Logger.debug("TTSPlayer", "switchPage()");
        // The page cache is cleared and scroll reset to -1 before moving on to the next page.
        reader.clearCachedPages();
        reader.pageScroll = -1;
        reader.displayRefreshed = true;
        reader.goToNextPage();
    }
}
