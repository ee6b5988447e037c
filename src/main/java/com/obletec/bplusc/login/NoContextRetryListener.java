/*
 * Handles the alert's retry button. It sends 1 to the static callbackHandler if one is set, then
 * dismisses the dialog and finishes the activity. Unlike cancel, it does not notify LoginManager.
 */
package com.obletec.bplusc.login;

import android.view.View;

final class NoContextRetryListener implements android.view.View.OnClickListener {

    final NoContextAlertDialog owner;

    NoContextRetryListener(NoContextAlertDialog d) {
        super();
        owner = d;
    }
    
    @Override
    public final void onClick(View v) {
        if(NoContextAlertDialog.callbackHandler != null)
        {
            NoContextAlertDialog.callbackHandler.sendEmptyMessage(1);
        }
        owner.dialog.dismiss();
        owner.finish();
    }
}
