/*
 * Login callback that, once login succeeds, resends the bundle captured by the download message
 * handler through the controller's request presenter; a failed login drops it.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

final class BundleResendListener 
    implements LoginCallback
{
    final DownloadMessageHandler parent;
    private final Bundle extras;

    BundleResendListener(DownloadMessageHandler parent, Bundle bundle)
    {
        this.parent = parent;
        extras = bundle;
    }

    public final void resendRequest(boolean success)
    {
        if (success)
            parent.controller.requestPresenter.send(extras);
    }
}
