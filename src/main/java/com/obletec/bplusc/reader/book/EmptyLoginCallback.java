package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Ignores the login result, whether resend is true or false.
 */
final class EmptyLoginCallback implements LoginCallback {
    final BookReader reader;

    EmptyLoginCallback(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void resendRequest(boolean resend) {
    }
}
