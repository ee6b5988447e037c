/*
 * Confirm-button listener for a CustomAlertDialog over MySpaceSetSecurityQuestionActivity. It
 * closes the dialog, then moves focus to the activity's answer field so the user can type at once.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogConfirmListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;
    private final CustomAlertDialog dialog;

    DialogConfirmListener(MySpaceSetSecurityQuestionActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.answerEdit.requestFocus();
    }
}
