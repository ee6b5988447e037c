/*
 * Handles the page-jump confirm button. It closes the dialog, stores the trimmed input on
 * PageJumpAlertDialog and checks it. It then either reopens the dialog in an error mode or calls
 * jumpListener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

final class PageJumpConfirmListener implements View.OnClickListener{
    private final CustomAlertDialog alertDialog;
    final PageJumpAlertDialog dialog;
    
    PageJumpConfirmListener(PageJumpAlertDialog dialog , CustomAlertDialog alertDialog){
        super();
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }
    
    public final void onClick(View view) {
        // The dialog is dismissed first so that showDialog can open a fresh one in its place.
        this.alertDialog.dismiss();
        String pageStr = this.dialog.pageEditText.getText().toString().trim();
        // The text is stored before the check so that getPageNumber, called from the jump
        // listener, reads the same text.
        this.dialog.inputPage = pageStr;
        Logger.debug("PageJumpAlertDialog" , "mEditText:" + this.dialog.inputPage + " len:" + (this.dialog.inputPage != null ? this.dialog.inputPage.length() : 0));
        // Empty input reopens the dialog in mode 1, and text that fails checkPageNumber reopens it
        // in mode 2.
        if ((pageStr == null) || (pageStr.length() == 0)) {
            this.dialog.showDialog(1);
            Logger.error("PageJumpAlertDialog" , "build null");
        } else {
            boolean isNumber = PageJumpAlertDialog.checkPageNumber(pageStr , this.dialog.pageCount);
            Logger.error("PageJumpAlertDialog" , "flag:" + isNumber);
            if (isNumber != true) {
                this.dialog.showDialog(2);
                Logger.error("PageJumpAlertDialog" , "build wrong");
            } else if (this.dialog.jumpListener != null) {
                this.dialog.jumpListener.onJumpAction();
            }
        }
    }

}
