/*
 * Login callback that ignores the login result and resends nothing, whatever flag arrives.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.LoginCallback;

final class NoopResendListener
    implements LoginCallback
{

    final DownloadContentController controller;

    NoopResendListener(DownloadContentController controller)
    {
        this.controller = controller;
    }

    public final void resendRequest(boolean flag)
    {
    }
}
