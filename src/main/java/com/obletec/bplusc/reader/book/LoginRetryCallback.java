/*
 * Login callback tied to one chapter id. A resend only dismisses the progress dialogs and reloads
 * nothing. A failure matters only while the reader is still waiting for data on that chapter:
 * dialogs close, the network hint shows, and the reader finishes if nothing is displayed.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
    private final String chapterId;
    final BookReader reader;

    LoginRetryCallback(BookReader bookreader, String s) {
        super();
        reader = bookreader;
        chapterId = s;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            reader.dismissProgressDialogs();
            return;
        }
        if (reader.loadState == LoadState.EWaitingData && chapterId != null && chapterId.equalsIgnoreCase(reader.currentChapterId)) {
            reader.dismissProgressDialogs();
            Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            if (reader.displayedPageRsp == null) {
                reader.finish();
                return;
            }
        }
    }
}
