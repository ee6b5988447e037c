package com.obletec.bplusc.layout;

import com.obletec.bplusc.reader.ui.ActionCallback;
import com.obletec.bplusc.util.Logger;

/**
 * Cancel action of the disconnect dialog: resets state, closes the alert and clears the progress
 * flag.
 */
final class ErrorDialogDisconnectListener
    implements ActionCallback {

    final ErrorDialogManager dialog;

    ErrorDialogDisconnectListener(ErrorDialogManager errordialogmanager)
    {
        dialog = errordialogmanager;
    }

    @Override
    public final void onDone()
    {
        Logger.info("devtag", "ErrorDialog showDisconnectDialog Cancel Action");
        ErrorDialogManager.resetErrorState();
        ErrorDialogManager.alertDialog.dismiss();
        if (ErrorDialogManager.callbacks != null)
        {
            ErrorDialogManager.setProgressShowing(false);
        }
    }
}
