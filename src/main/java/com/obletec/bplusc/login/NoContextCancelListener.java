/*
 * Handles the alert's cancel button. It sends -1 to the static callbackHandler if one is set,
 * dismisses the dialog and tells LoginManager's pending callback, if any, that the action was
 * cancelled. Then it finishes the activity.
 */
package com.obletec.bplusc.login;

import android.view.View;

final class NoContextCancelListener implements android.view.View.OnClickListener {

    final NoContextAlertDialog owner;

    NoContextCancelListener(NoContextAlertDialog d) {
        super();
        owner = d;
    }
    
    @Override
    public final void onClick(View v) {
        if(NoContextAlertDialog.callbackHandler != null)
        {
            NoContextAlertDialog.callbackHandler.sendEmptyMessage(-1);
        }
        owner.dialog.dismiss();
        if (LoginManager.getPendingCallback() != null) {
            LoginManager.getPendingCallback().onCancel();
        }
        owner.finish();
    }
}
