/*
 * Click listener for a login dialog's confirm button. It shows the owner's loading dialog, starts
 * an automatic login that reports to the owner's authHandler, and then dismisses this dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogConfirmClickListener implements View.OnClickListener
{

    DialogConfirmClickListener(LocalLoginUtil owner, CustomAlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
    	owner.showLoadingDialog();
        owner.loginManager.autoLogin(owner.authHandler);
        dialog.dismiss();
    }
    
    private final LocalLoginUtil owner;
    private final CustomAlertDialog dialog;
    
}
