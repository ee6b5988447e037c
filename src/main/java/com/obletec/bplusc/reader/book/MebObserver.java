/*
 * Receives MEB events for a BookReader and routes them by read mode. onUpdate passes book info to
 * the reader when reading locally; when reading online it passes a page count update and refreshes
 * the bookmark view. onStatus handles failures outside online mode. Types 101 and 102 only drop
 * the chapter from the pending list. Other failures record the result code and clear pending
 * chapters, and with a network they switch the reader to online mode and post the follow-up work
 * to the UI handler as the Meb* runnables.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

final class MebObserver implements MebEventListener {
    final BookReader bookReader;

    MebObserver(BookReader b) {
        this.bookReader = b;
    }

    @Override
    public void onUpdate(Object info, int result) {
        // Events are dropped while loadState is EStop or EInit.
        if (bookReader.loadState == LoadState.EStop
                || bookReader.loadState == LoadState.EInit) {
            return;
        }

        // Outside online mode the payload must be a MebBookInfo, or the cast throws.
        if (bookReader.readMode != ReadMode.ONLINE) {
            bookReader
                    .receiveMebUpdate((MebBookInfo) info, result);
        } else {
            bookReader.receivePageCountUpdate();

            // 在线阅读时判断书签是否存在
            if ( ShelfBookmarkManager.getInstance().hasBookmark( bookReader.contentId ) ||
                 (bookReader.shelfBookIds != null && bookReader.contentId != null && 
                  bookReader.shelfBookIds.contains( bookReader.contentId)))
            {
                bookReader.updateBookmarkView( false );
            }
        }
    }

    @Override
    public void onStatus(int resultCode, int type, String chapterId) {
        // Once readMode is ONLINE, later status reports return here, so a second failure after the
        // switch does nothing.
        if (bookReader.finishing || bookReader.readMode == ReadMode.ONLINE) {
            return;
        }

        TrackLogger.getInstance().logSimple(
                String.valueOf(AppConstants.CODE_PREFIX)
                        + (AppConstants.LOG_CODE_BASE + 11),
                "MebObserver.handleError() resultCode = " + resultCode
                        + " type = " + type + " chapterId = " + chapterId);

        // For types 101 and 102 the failed chapter is only removed from the pending list, and no
        // mode switch follows.
        if (type == 101
                || type == 102) {
            if (bookReader.pendingChapterIds != null
                    && bookReader.pendingChapterIds.size() > 0) {
                bookReader.pendingChapterIds.remove(chapterId);
            }
            return;
        }

        // If pageReady is false and resultCode is 102, isCoverShown is set. Without a connection
        // it is cleared again and the first-chapter dialog is posted, which ends handling.
        if (!bookReader.pageReady && resultCode == 102) {
            bookReader.isCoverShown = true;
            if (!NetState.getInstance().isConnected()) {
                bookReader.isCoverShown = false;
                bookReader.uiHandler.post(new MebRetryRunnable(this));
                return;
            }
        }

        if (bookReader.pendingChapterIds != null) {
            bookReader.pendingChapterIds.clear();
        }
        
        // The failing code is kept in loadingState.
        bookReader.loadingState = resultCode;

        Logger.error(bookReader.logTag, "can't read meb, result code: "
                + resultCode);

        // 有网络时切换为在线阅读
        if (NetState.getInstance().isConnected()) {
            // Progress is saved while the reader is still in its offline mode, before readMode
            // becomes ONLINE.
            bookReader.saveBookshelfProgress();
            Logger.error(bookReader.logTag, "turn to online read");
            TrackLogger.getInstance().logSimple(
                    String.valueOf(AppConstants.CODE_PREFIX)
                            + (AppConstants.LOG_CODE_BASE + 29),
                    "MebObserver.handleError() resultCode = " + resultCode
                            + " type = " + type + " chapterId = " + chapterId
                            + " turn to online!");
            bookReader.readMode = ReadMode.ONLINE;
            
            if (bookReader.pageManager != null)
            {
                // The page manager is switched to the new read mode with a null second argument.
                bookReader.pageManager.setSource(bookReader.readMode, null);
            }

            // Only type 100 drives a reload; other types just leave the reader in online mode.
            if (type == 100) {
                if (bookReader.currentChapterId == null) {
                    bookReader.currentChapterId = chapterId;
                }

                // Without a chapter id there is nothing to reload, so the reader reports the error
                // and exits.
                if (chapterId == null) {
                    bookReader.uiHandler.post(new MebErrorRunnable(this)); 
                } else {
                    // Stored info for the current and next chapter is reset and saved again.
                    if (bookReader.chapterInfo != null) {
                        bookReader.chapterInfo.reset();
                        bookReader.saveChapterInfo();
                    }

                    if (bookReader.nextChapter2 != null) {
                        bookReader.nextChapter2.reset();
                        bookReader.saveNextChapterInfo();
                    }
                    // The handler runs posted tasks in order, so the chapter list intent goes out
                    // before the reload.
                    bookReader.uiHandler.post(new MebRestartRunnable(this));
                    
                    // currentChapter moves into nextChapter and is cleared before the reload task
                    // is posted.
                    bookReader.nextChapter = bookReader.currentChapter;
                    bookReader.currentChapter = null;

                    bookReader.uiHandler.post(new MebReloadRunnable(this)); 
                    Logger.debug("", "zxc loading handleError");
                }
            }
        } else {
            // With no connection, a type 100 failure posts a decryption failure task instead.
            if (type == 100) {
                bookReader.uiHandler.post( new DecryptionFailureTask(this));
            }
        }
    }
}
