/*
 * Confirm button for the rating dialog, which closes the dialog first. With no stars chosen, it
 * asks the user to rate first. Otherwise it shows a non-cancelable progress dialog and sends a
 * request with the content id, the whole-star mark and a header map under "hesders". The reply
 * comes through ScoringHandler to handleResult, which dismisses the progress dialog.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.HashMap;

final class ScoringConfirmListener implements View.OnClickListener{
    final ScoringDialogFragment dialog;
    private final CustomAlertDialog alertDialog;
    
    ScoringConfirmListener(ScoringDialogFragment scoringDialogFragment, CustomAlertDialog customAlertDialog){
        super();
        this.dialog = scoringDialogFragment;
        this.alertDialog = customAlertDialog;
    }
    
    public final void onClick(View view) {
        this.alertDialog.dismiss();
        // score stays 0 until the rating bar reports a whole-star rating.
        if (this.dialog.score == 0) {
            Toast.makeText(this.dialog.context, R.string.score_first, Toast.LENGTH_SHORT).show();
        }else {
            this.dialog.progressDialog = LoadingDialog.showDialog(this.dialog.context, this.dialog.getString(R.string.boutique_reserve_progress_info), true, false);
            // The progress dialog is null-checked because LoadingDialog.showDialog may return
            // null.
            if (this.dialog.progressDialog != null) {
                (this.dialog.progressDialog).setCancelable(false);
            }
            Bundle bundle = new Bundle();
            bundle.putString("contentId", this.dialog.contentId);
            bundle.putInt("mark", this.dialog.score);
            HashMap headers = new HashMap();
            headers.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
            bundle.putSerializable("hesders", headers);
            this.dialog.scorePresenter.send(bundle);
        }
    }

}
