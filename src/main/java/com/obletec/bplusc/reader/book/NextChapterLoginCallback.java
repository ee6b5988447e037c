/*
 * Login callback for the 7071 error on the next-chapter query, reaching the reader through the
 * NextChapterHandler that created it. A resend calls queryNextChapterId again; otherwise it clears
 * chapterEndReached and releases bookPresenter, as that handler's failure branch does.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

final class NextChapterLoginCallback implements LoginCallback {
    final NextChapterHandler handler;

    NextChapterLoginCallback(NextChapterHandler nextchapterhandler) {
        handler = nextchapterhandler;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            handler.reader.queryNextChapterId();
        } else {
            // Unlike the handler's failure branch, the hint is also skipped when LoginModel
            // reports an empty password.
            if (handler.reader.chapterEndReached && !LoginModel.getInstance().isPasswordEmpty()) {
                Toast.makeText(handler.reader.context, handler.reader.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
            handler.reader.chapterEndReached = false;
            if (handler.reader.bookPresenter != null) {
                handler.reader.bookPresenter.release();
                handler.reader.bookPresenter = null;
            }
            Logger.info("BookChapterCache", "zxc sendQueryNextChapterId() end failed1");
        }
    }
}
