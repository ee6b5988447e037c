/*
 * Login-required action for the reader, with its log lines tagged 9009. execute reloads the
 * current chapter at pageIndex and charOffset. onCancel and onLoginFail share one cleanup:
 * chapterReserved takes chapterReservedNext, dialogs close, the progress view is reset if shown,
 * and the reader finishes when nothing is displayed. onLoginFail first runs the base class
 * handling and also records a statistics event when it finishes before a page was ready.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

final class ReaderLoginTaskCallback extends LoginRequiredAction {
    final BookReader reader;

    ReaderLoginTaskCallback(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void execute() {
        Logger.info("", (new StringBuilder()).append("zxc 9009 execute() mDisplayedPageRsp = null ? ").append(reader.displayedPageRsp == null).append(" mGuideView = visible ? ").append(reader.flipLayout != null && reader.flipLayout.isShown()).toString());
        // hideTipIfShown runs only when a response is already displayed; the load below runs
        // either way.
        if (reader.displayedPageRsp != null) {
            reader.hideTipIfShown();
        }
        BookReader.loadChapterAt(reader, reader.currentChapterId, reader.pageIndex, reader.charOffset);
    }

    @Override
    public final void onCancel() {
        if (reader.chapterReserved != reader.chapterReservedNext) {
            reader.chapterReserved = reader.chapterReservedNext;
        }
        Logger.info("", (new StringBuilder()).append("zxc 9009 onCancel() mDisplayedPageRsp = null ? ").append(reader.displayedPageRsp == null).toString());
        reader.dismissProgressDialogs();
        // Only while the progress view is on screen is it rebound to currentPage, its popup closed
        // through the tools bar, the navigation buttons updated and lastMenuItem cleared.
        if (reader.progressView != null && reader.progressView.isShown()) {
            reader.progressView.bindReaderState(reader.currentPage, true, false);
            if (reader.toolsBar != null && reader.progressView.isPopupShowing()) {
                reader.toolsBar.dismissPopups();
            }
            reader.updateNavigationButtons();
            reader.lastMenuItem = null;
            ReaderProgressView.onStaticInit();
        }
        // The reader finishes only when displayedPageRsp is null; otherwise it stays on the page
        // already shown.
        if (reader.displayedPageRsp == null) {
            reader.finish();
        }
    }

    @Override
    public final void onLoginFail(String s) {
        Logger.info("", (new StringBuilder()).append("zxc 9009 onLoginFai() mDisplayedPageRsp = null ? ").append(reader.displayedPageRsp == null).toString());
        // The base class's onLoginFail runs before the reader cleanup.
        super.onLoginFail(s);
        if (reader.chapterReserved != reader.chapterReservedNext) {
            reader.chapterReserved = reader.chapterReservedNext;
        }
        reader.dismissProgressDialogs();
        if (reader.progressView != null && reader.progressView.isShown()) {
            reader.progressView.bindReaderState(reader.currentPage, true, false);
            if (reader.toolsBar != null && reader.progressView.isPopupShowing()) {
                reader.toolsBar.dismissPopups();
            }
            reader.updateNavigationButtons();
            reader.lastMenuItem = null;
            ReaderProgressView.onStaticInit();
        }
        if (reader.displayedPageRsp == null) {
            reader.finish();
            // The 9009 event is recorded only when the reader finishes before any page was ready.
            if (!reader.pageReady) {
                StatisticsHelper.onEventWithValue(reader.context, "successRate_book_online", "9009");
            }
        }
    }
}
