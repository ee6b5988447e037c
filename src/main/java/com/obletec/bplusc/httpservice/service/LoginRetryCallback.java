/*
 * Resends a saved request bundle through the download service's ackRequest when a login retry is
 * confirmed. Nothing is sent if isRetry is false, ackRequest is null or no bundle was saved.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback
{
    private final Bundle bundle;
    final LoginRetryHandler owner;
    
    LoginRetryCallback(LoginRetryHandler owner, Bundle bundle)
    {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void resendRequest(boolean isRetry)
    {
        if (isRetry && this.owner.service.ackRequest != null && this.bundle != null)
        {
            this.owner.service.ackRequest.send(this.bundle);
        }
    }
}
