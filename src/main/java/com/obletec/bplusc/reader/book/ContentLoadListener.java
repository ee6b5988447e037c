/*
 * Handles chapter-load events for the BookReader in two forms: a chapter that is already
 * available, and a chapter delivered with fresh text. Each handler acts only while the reader
 * waits for data and the event's content and chapter ids match the requested ones. It then passes
 * the chapter to the page manager, starts the bottom menu load and composes the page to show. On a
 * compose failure it closes the reader; otherwise it advances and redraws. Clearing
 * currentChapterId at the end makes a repeat event for the same chapter fail the guard.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;

final class ContentLoadListener implements ReaderEventCallback
{
    final BookReader reader;

    ContentLoadListener(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void logEvent(String contentId, String chapterId)
    {
        // Every condition must hold. An event for another book or chapter, or one that arrives
        // after loading has left EWaitingData, is ignored.
        if (this.reader.pageManager != null 
        		&& this.reader.loadState == LoadState.EWaitingData 
        		&& this.reader.contentId != null 
        		&& this.reader.contentId.equals(contentId) 
        		&& this.reader.currentChapterId != null 
        		&& this.reader.currentChapterId.equals(chapterId))
        {
            // With chapter info loaded, a saved reading status places the chapter by its page
            // index, passing false as the last argument. With no status, or a charOffset of -1,
            // charOffset is passed with true.
            if (this.reader.chapterInfoLoaded)
            {
                if (this.reader.bookStatus == null || this.reader.charOffset == -1)
                {
                    this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.charOffset, true);
                }
                else
                {
                    this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.bookStatus.getPageIndex(), false);
                }
                BookReader.onChapterInfoLoaded(this.reader);
            }
            else
            {
                // Without chapter info, the last argument mirrors dataRequested, and the follow-up
                // onChapterDataRequested runs only when that flag is set.
                this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.charOffset, this.reader.dataRequested);
                if (this.reader.dataRequested)
                {
                    BookReader.onChapterDataRequested(this.reader);
                }
            }
            // The bottom menu loads its data only while it reports none loaded.
            if (this.reader.bottomMenu != null && !this.reader.bottomMenu.isDataLoaded())
            {
                this.reader.bottomMenu.loadMrc(this.reader.contentId);
            }
            this.reader.pageManager.setPaused(false);
            // chapterState 1 recomposes the current page in place. Any other state moves on to the
            // next page.
            if (this.reader.chapterState == 1)
            {
                this.reader.currentPage = this.reader.pageManager.reloadCurrentPage();
            }
            else
            {
                this.reader.currentPage = this.reader.pageManager.turnToNextPage();
            }
            // A null page counts as failure only while the chapter is not yet loaded. Online
            // reading then reports a network error, other modes report a format error, and the
            // reader finishes.
            if (this.reader.currentPage == null && !this.reader.chapterLoaded)
            {
                Logger.error(this.reader.logTag, "BookReader.parseContent() error when composing; content=" + this.reader.currentChapter.getContent());
                if (ReadMode.ONLINE == this.reader.readMode)
                {
                    Toast.makeText(this.reader.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this.reader.context, R.string.format_error, Toast.LENGTH_SHORT).show();
                }
                this.reader.finish();
                return;
            }
            this.reader.currentChapterId = null;
            this.reader.advanceChapter();
            this.reader.showScreenPageContent();
            this.reader.finishFlipAnimation();
        }
    }

    @Override
	public final void logEvent(String contentId, String chapterId, String chapterContent)
    {
        // Same guard as the two-argument handler, except that currentChapter must also be non-null
        // because its content is replaced below.
        if (!(this.reader.pageManager == null 
        		|| this.reader.currentChapter == null 
        		|| this.reader.loadState != LoadState.EWaitingData 
        		|| this.reader.contentId == null 
        		|| !this.reader.contentId.equals(contentId)
        		|| this.reader.currentChapterId == null
        		|| !this.reader.currentChapterId.equals(chapterId)))
        {
            if (this.reader.chapterInfoLoaded)
            {
                if (this.reader.bookStatus == null || this.reader.charOffset == -1)
                {
                    this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.charOffset, true);
                }
                else
                {
                    this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.bookStatus.getPageIndex(), false);
                }
                BookReader.onChapterInfoLoaded(this.reader);
            }
            else
            {
                this.reader.pageManager.setChapterPageData(this.reader.currentChapter, this.reader.cachedTag, this.reader.pageIndex, this.reader.charOffset, this.reader.dataRequested);
                if (this.reader.dataRequested)
                {
                    BookReader.onChapterDataRequested(this.reader);
                }
            }
            if (this.reader.bottomMenu != null && !this.reader.bottomMenu.isDataLoaded())
            {
                this.reader.bottomMenu.loadMrc(this.reader.contentId);
            }
            // The delivered text is stored in the chapter and written to the chapter cache before
            // any page is composed.
            this.reader.currentChapter.setContent(chapterContent);
            BookChapterCache.saveChapterCache(this.reader.contentId, this.reader.currentChapter, null, null);
            // This first compose is used only to detect failure and to supply the anchor. The page
            // actually shown is composed again below.
            PageItem pageItem = this.reader.chapterState == 1 ? this.reader.pageManager.reloadCurrentPage() : this.reader.pageManager.turnToNextPage();
            if (pageItem == null && !this.reader.chapterLoaded)
            {
                Logger.error(this.reader.logTag, "BookReader.parseContent() error when composing; content=" + this.reader.currentChapter.getContent());
                if (ReadMode.ONLINE == this.reader.readMode)
                {
                    Toast.makeText(this.reader.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this.reader.context, R.string.format_error, Toast.LENGTH_SHORT).show();
                }
                this.reader.finish();
                return;
            }
            // For chapterState 1, the anchor is set to the first composed page's row and column
            // before reloading, so the page is rebuilt at that position with the new text.
            // Otherwise the anchor goes to 0,0 and the next page is taken.
            if (this.reader.chapterState == 1)
            {
                if (pageItem != null)
                {
                    this.reader.pageManager.setAnchor(pageItem.rowIndex, pageItem.columnIndex);
                }
                this.reader.currentPage = this.reader.pageManager.reloadCurrentPage();
            }
            else
            {
                this.reader.pageManager.setAnchor(0, 0);
                this.reader.currentPage = this.reader.pageManager.turnToNextPage();
            }
            this.reader.currentChapterId = null;
            this.reader.advanceChapter();
            this.reader.showScreenPageContent();
            this.reader.finishFlipAnimation();
        }
    }
}
