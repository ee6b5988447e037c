/*
 * Sends the owner's stored update-check request again, after showing the loading dialog, when the
 * callback receives true; false does nothing.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

final class ResendRequestCallback implements LoginCallback {
    final ResultHandler handler;

    ResendRequestCallback(ResultHandler handler) {
        this.handler = handler;
    }

    public final void resendRequest(boolean needResend) {
        if (needResend) {
            HelpAbout.showLoadingDialog(handler.owner);
            handler.owner.presenter.send((Bundle) null);
        }
    }
}
