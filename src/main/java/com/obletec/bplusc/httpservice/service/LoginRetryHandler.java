/*
 * Shows an error dialog when arg1 holds code 7071, and wires the dialog's retry to resend the
 * message's data bundle through LoginRetryCallback. Any other code only reaches the base handler.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;

final class LoginRetryHandler extends Handler
{
    private final Context context;
    final DownloadContentService service;
    
    LoginRetryHandler(DownloadContentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        String errorCode = String.valueOf(msg.arg1);
        final Bundle bundle = msg.getData();

        if (errorCode != null && errorCode.equalsIgnoreCase("7071"))
        {
            // A new dialog is built only when dismissDialogs returns false for this context.
            if (!ErrorDialogManager.dismissDialogs(this.context))
            {
                ErrorDialogManager errorDialogManager = new ErrorDialogManager(this.context);
                errorDialogManager.showError(errorCode, new LoginRetryCallback(this, bundle));
            }

        }
        super.handleMessage(msg);
    }
}
