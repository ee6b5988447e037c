/*
 * Handles the response to a chapter page request, with arg1 as the result code. On success with a
 * loaded chapter id, displayedPageRsp becomes current: its chapter and fascicle ids are copied in,
 * tail fetching restarts for chapterInfo and nextChapter2, and read mode turns ONLINE. The
 * response then moves to nextChapter. Code 7071 shows a login error dialog whose
 * ReaderLoginRetryCallback reloads the chapter info.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;

final class PageResponseHandler extends Handler {
    final BookReader reader;

    PageResponseHandler(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void handleMessage(Message message) {
        // Nothing happens once animationHandler is null; ReaderLoginRetryCallback also sends its
        // retry to that handler.
        if (reader.animationHandler == null) {
            return;
        }
        super.handleMessage(message);
        // Progress dialogs are dismissed for every result code that gets past the check above.
        reader.dismissProgressDialogs();
        if (message.arg1 == 0) {
            if (reader.pendingChapterIds != null) {
                reader.pendingChapterIds.clear();
            }
            reader.saveBookshelfProgress();
            if (reader.displayedPageRsp != null && reader.displayedPageRsp.getLoadedChapterId() != null) {
                reader.currentChapterId = reader.displayedPageRsp.getLoadedChapterId();
                reader.createOrUpdatePmParams();
                reader.fascicleId = reader.displayedPageRsp.getFascicleId();
                if (reader.chapterInfo != null) {
                    reader.chapterInfo.reset();
                    reader.startTailDataFetching();
                }
                if (reader.nextChapter2 != null) {
                    reader.nextChapter2.reset();
                    reader.startTailDataFetching2();
                }
                reader.readMode = ReadMode.ONLINE;
                // startDataFetching2 runs while displayedPageRsp is still set; startDataFetching
                // runs after it has moved to nextChapter and been cleared.
                reader.startDataFetching2();
                reader.nextChapter = reader.displayedPageRsp;
                reader.displayedPageRsp = null;
                reader.startDataFetching();
            } else if (reader.loadState == LoadState.EWaitingData && reader.isFlipping) {
                reader.stopSleepTimer();
                reader.stopSpeaking();
            }
        } else if (message.arg1 == 7071 &&
                !ErrorDialogManager.dismissDialogs(reader)) {
            ErrorDialogManager errordialogmanager = new ErrorDialogManager(reader);
            errordialogmanager.showError("7071", new ReaderLoginRetryCallback(this));
        }
    }
}
