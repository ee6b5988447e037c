/*
 * Handler for download messages that opens an error dialog for result code 7071, wired to resend
 * this handler's bundle after a successful login.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;

//有消息的回调
final class DownloadMessageHandler extends Handler
{

    final DownloadContentController controller;
    private final Bundle extras;

    DownloadMessageHandler(DownloadContentController controller, Bundle bundle)
    {
        this.controller = controller;
        extras = bundle;
    }

    public final void handleMessage(Message message)
    {
        // arg1 is turned into decimal text. Only 7071 opens the dialog, and only when
        // ErrorDialogManager.dismissDialogs returns false.
        String resultCode = String.valueOf(message.arg1);
        if (resultCode.equalsIgnoreCase("7071") && !ErrorDialogManager.dismissDialogs(DownloadContentController.appContext))
        {
            ErrorDialogManager dialogManager = new ErrorDialogManager(DownloadContentController.appContext);
            // A successful login from that dialog resends this handler's bundle through
            // BundleResendListener.
            dialogManager.showError(resultCode, new BundleResendListener(this, extras));
        }
        // Every message, 7071 or not, still reaches the base Handler.
        super.handleMessage(message);
    }
}
