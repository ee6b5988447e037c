package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
    final FascicleList host;
    private final int requestCode;

    LoginRetryCallback(FascicleList host2, int code) {
        this.host = host2;
        this.requestCode = code;
    }

    @Override
    public final void resendRequest(boolean result) {
        if (result) {
            // Only request code 23 from the reader reacts: success stops the presenter and
            // reloads, failure closes the list.
            if (this.requestCode == 23 && this.host.fromBookReader) {
                this.host.presenter.stop();
                this.host.reload();
            }
        } else if (this.requestCode == 23 && this.host.fromBookReader) {
            this.host.finish();
        }
    }
}
