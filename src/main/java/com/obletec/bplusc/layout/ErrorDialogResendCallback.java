/*
 * LoginCallback for the error dialog shown by ErrorDialogLoginResultHandler: a resend request
 * starts a new update check whose reply goes to a fresh ErrorDialogLoginResultHandler on the same
 * ErrorDialogManager.
 */
package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;

final class ErrorDialogResendCallback
    implements LoginCallback {

    final ErrorDialogLoginResultHandler handler;

    ErrorDialogResendCallback(ErrorDialogLoginResultHandler errordialoglogonresulthandler)
    {
        handler = errordialoglogonresulthandler;
    }

    @Override
    public final void resendRequest(boolean flag)
    {
        // A false flag drops the request without making any call.
        if (flag)
        {
            Context context = handler.dialog.context;
            CheckUpdatePresenter checkUpdatePresenter = new CheckUpdatePresenter(new ErrorDialogLoginResultHandler(handler.dialog));
            checkUpdatePresenter.sendDefault();
        }
    }
}
