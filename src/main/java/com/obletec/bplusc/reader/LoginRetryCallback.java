/*
 * Login result hook tied to one FascicleList request code. It acts only for code 23 when the list
 * was opened from the book reader, and ignores every other case.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
    final FascicleList host;
    private final int requestCode;

    LoginRetryCallback(FascicleList fascicleList, int code) {
        this.host = fascicleList;
        this.requestCode = code;
    }

    @Override
    public final void resendRequest(boolean result) {
        if (result) {
            // On success the running presenter is stopped before the list reloads; on failure the
            // list closes.
            if (this.requestCode == 23 && this.host.fromBookReader) {
                this.host.presenter.stop();
                this.host.reload();
            }
        } else if (this.requestCode == 23 && this.host.fromBookReader) {
            this.host.finish();
        }
    }
}
