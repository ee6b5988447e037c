/*
 * Retries the unbind request from the error dialog, only when the retry reports success.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;

final class UnbindRetryCallback implements LoginCallback {
    final BindResultHandler handler;

    UnbindRetryCallback(BindResultHandler bindResultHandler) {
        super();
        this.handler = bindResultHandler;  // store the outer handler reference
    }

    @Override
    public final void resendRequest(boolean isSuccess) {
        if (isSuccess) {
            // A released manager has no presenter, so one is rebuilt with the manager's handler,
            // and replies again reach BindResultHandler.
            if (this.handler.manager.presenter == null) {
                this.handler.manager.presenter = new UnbindPayMsisdnPresenter(this.handler.manager.handler);
            }
            this.handler.manager.presenter.send((Bundle) null);
        }
    }
}
