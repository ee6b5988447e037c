package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

/**
 * When the dialog closes with -1 or 1, the queued callbacks are resent as failed; other results are ignored.
 */
final class ErrorDialogDismissHandler extends Handler {

    final ErrorDialogManager dialog;

    ErrorDialogDismissHandler(ErrorDialogManager errorDialogManager)
    {
        super();
        dialog = errorDialogManager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case -1:
        case 1:
            if (ErrorDialogManager.callbacks != null)
            {
                ErrorDialogManager.resendCallbacks(false);
            }
            break;
        default:
            break;
        }
    }
}
