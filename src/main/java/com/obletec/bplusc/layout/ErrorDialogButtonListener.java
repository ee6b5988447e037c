package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.View;

/**
 * Retry button: closes the current alert, resets the error state, then asks to authenticate again.
 */
final class ErrorDialogButtonListener
    implements android.view.View.OnClickListener {

    final ErrorDialogManager dialog;

    ErrorDialogButtonListener(ErrorDialogManager errordialogmanager)
    {
        dialog = errordialogmanager;
    }

    @Override
    public final void onClick(View view)
    {
        // alertDialog is static and must still be set when this click arrives.
        ErrorDialogManager.alertDialog.dismiss();
        ErrorDialogManager.reset();
        ErrorDialogManager errordialogmanager = dialog;
        Context context = dialog.context;
        errordialogmanager.showReAuthenticateDialog();
    }
}
