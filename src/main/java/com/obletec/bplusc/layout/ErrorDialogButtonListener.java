/*
 * Button handler for the ErrorDialogManager alert: a click closes the shared static alert, resets
 * the manager's shared static state, then asks the same manager instance to show its
 * re-authenticate dialog.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.View;

final class ErrorDialogButtonListener
    implements android.view.View.OnClickListener {

    final ErrorDialogManager dialog;

    ErrorDialogButtonListener(ErrorDialogManager errorDialogManager)
    {
        dialog = errorDialogManager;
    }

    @Override
    public final void onClick(View view)
    {
        ErrorDialogManager.alertDialog.dismiss();
        ErrorDialogManager.reset();
        ErrorDialogManager errorDialogManager = dialog;
        Context context = dialog.context;
        errorDialogManager.showReAuthenticateDialog();
    }
}
