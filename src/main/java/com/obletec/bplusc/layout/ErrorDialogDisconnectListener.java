package com.obletec.bplusc.layout;

import com.obletec.bplusc.reader.ui.ActionCallback;
import com.obletec.bplusc.util.Logger;

/**
 * Cancel action of the disconnect dialog: resets state, closes the alert and resends the queued
 * callbacks as failed.
 */
final class ErrorDialogDisconnectListener
    implements ActionCallback {

    final ErrorDialogManager dialog;

    ErrorDialogDisconnectListener(ErrorDialogManager errorDialogManager)
    {
        dialog = errorDialogManager;
    }

    @Override
    public final void onDone()
    {
        Logger.info("devtag", "ErrorDialog showDisconnectDialog Cancel Action");
        ErrorDialogManager.reset();
        ErrorDialogManager.alertDialog.dismiss();
        if (ErrorDialogManager.callbacks != null)
        {
            ErrorDialogManager.resendCallbacks(false);
        }
    }
}
