/*
 * Click handler for a button: it dismisses the given alert dialog and then finishes the capture
 * activity, so one tap both removes the dialog and leaves the screen.
 */
package com.obletec.bplusc.websearch;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{
    final MipcaActivityCapture captureActivity;
    private final AlertDialog dialog;
    
    DialogDismissListener(final MipcaActivityCapture captureActivity, final AlertDialog dialog) {
        super();
        this.captureActivity = captureActivity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        this.captureActivity.finish();
    }
}
