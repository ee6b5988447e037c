/*
 * Login callback bound to one chapter id. On a resend it reloads the reader's current chapter at
 * the saved pageIndex and charOffset. Otherwise it acts only while the reader is still waiting for
 * data on that same chapter, compared ignoring case. It then restores state, closes dialogs, and
 * either falls back to nextChapter or finishes the reader.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StatisticsHelper;

final class ChapterLoginRetryCallback implements LoginCallback {
    private final String chapterId;
    final BookReader reader;

    ChapterLoginRetryCallback(BookReader bookreader, String s) {
        super();
        reader = bookreader;
        chapterId = s;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            BookReader.loadChapterAt(reader, reader.currentChapterId, reader.pageIndex, reader.charOffset);
        } else if (reader.loadState == LoadState.EWaitingData && chapterId != null && chapterId.equalsIgnoreCase(reader.currentChapterId)) {
            // chapterReserved is set to chapterReservedNext when they differ.
            if (reader.chapterReserved != reader.chapterReservedNext) {
                reader.chapterReserved = reader.chapterReservedNext;
            }
            // The progress view is rebound to currentPage and its popup closed only while it is on
            // screen.
            if (reader.progressView != null && reader.progressView.isShown()) {
                reader.progressView.bindReaderState(reader.currentPage, true, false);
                if (reader.toolsBar != null && reader.progressView.isPopupShowing()) {
                    reader.toolsBar.dismissPopups();
                }
                reader.updateNavigationButtons();
                reader.lastMenuItem = null;
                ReaderProgressView.onStaticInit();
            }
            reader.dismissProgressDialogs();
            // The network hint is skipped when LoginModel reports an empty password.
            if(!LoginModel.getInstance().isPasswordEmpty())
                 Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            // With no displayed response, nextChapter becomes the displayed one and
            // chapterReserved is matched to it. The reader finishes only when nextChapter is null
            // too.
            if (reader.displayedPageRsp == null) {
                if (reader.nextChapter != null) {
                    reader.displayedPageRsp = reader.nextChapter;
                    reader.chapterReserved = reader.chapterReservedNext;
                } else {
                    reader.finish();
                    // The "7071" statistics event is recorded only when the reader finishes before
                    // any page was ready.
                    if (!reader.pageReady) {
                        StatisticsHelper.onEventWithValue(reader.context, "successRate_book_online", "7071");
                    }
                }
            }
        }
    }
}
