/*
 * Cancel button for the rating dialog. It dismisses the CustomAlertDialog it was built with and
 * sends nothing, so no progress dialog or request is started.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ScoringDismissListener implements View.OnClickListener{
    final ScoringDialogFragment dialog;
    private final CustomAlertDialog alertDialog;
    
    ScoringDismissListener(ScoringDialogFragment scoringDialogFragment , CustomAlertDialog customAlertDialog){
        super();
        this.dialog = scoringDialogFragment;
        this.alertDialog = customAlertDialog;
    }
    
    public final void onClick(View view)
    {
        this.alertDialog.dismiss();
    }

}
