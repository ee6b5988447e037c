/*
 * Handles the page-jump cancel button. It closes the dialog it was built with, then notifies the
 * dialog's cancelListener when one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

final class PageJumpCancelListener implements View.OnClickListener{
    private final CustomAlertDialog alertDialog;
    final PageJumpAlertDialog dialog;
    
    PageJumpCancelListener(PageJumpAlertDialog dialog , CustomAlertDialog alertDialog){
        super();
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }
    
    public final void onClick(View view) {
        // Dismisses the CustomAlertDialog from the showDialog call that built this listener, not
        // whichever dialog is current.
        this.alertDialog.dismiss();
        Logger.error("PageJumpAlertDialog" , "cancel");
        if(this.dialog.cancelListener != null){
            this.dialog.cancelListener.onJumpAction();
        }
    }

}
