/*
 * Login callback for the 7071 error from PageResponseHandler. A resend builds a
 * ReloadNextChapterInfoPresenter that reports to the reader's animationHandler, hands it
 * displayedPageRsp, and sends contentId with that response's chapter id. A failed login does
 * nothing.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.ReloadNextChapterInfoPresenter;

final class ReaderLoginRetryCallback implements LoginCallback {
    final PageResponseHandler reader;

    ReaderLoginRetryCallback(PageResponseHandler pageresponsehandler) {
        reader = pageresponsehandler;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            Handler handler = reader.reader.animationHandler;
            ReloadNextChapterInfoPresenter presenter = new ReloadNextChapterInfoPresenter(handler);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", reader.reader.contentId);
            // displayedPageRsp must still be set when the login result arrives, since its chapter
            // id is read here.
            bundle.putString("chapterId", reader.reader.displayedPageRsp.getChapterId());
            presenter.chapterInfo = reader.reader.displayedPageRsp;
            presenter.send(bundle);
        }
    }
}
