package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

final class BundleResendListener 
    implements LoginCallback
{
    final DownloadMessageHandler parent;
    private final Bundle extras;

    BundleResendListener(DownloadMessageHandler downloadmessagehandler, Bundle bundle)
    {
        parent = downloadmessagehandler;
        extras = bundle;
    }

    public final void resendRequest(boolean flag)
    {
        // On success, the original extras bundle is sent again through the controller's request
        // presenter.
        if (flag)
            parent.controller.requestPresenter.send(extras);
    }
}
