/*
 * Click listener for a login dialog's cancel button. It runs the owner's login-failed handling
 * first and then dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogCancelClickListener implements View.OnClickListener
{

    DialogCancelClickListener(LocalLoginUtil owner, CustomAlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Failure is reported before dismissing, so the owner's handling runs while the dialog is
        // still showing.
        owner.onLoginFailed();
        dialog.dismiss();
    }
    
    private final LocalLoginUtil owner;
    private final CustomAlertDialog dialog;
}
