/*
 * Login result hook for FascicleList: a failed login closes the host screen, and a successful one
 * does nothing here.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;

import com.obletec.bplusc.login.LoginCallback;

final class FascicleLoginCallback implements LoginCallback {
    final FascicleList host;

    FascicleLoginCallback(FascicleList hostAct) {
        this.host = hostAct;
    }

    @Override
    public final void resendRequest(boolean result) {
        // hostContext must be an Activity for this cast.
        if (!result) {
            ((Activity) this.host.hostContext).finish();
        }
    }
}
