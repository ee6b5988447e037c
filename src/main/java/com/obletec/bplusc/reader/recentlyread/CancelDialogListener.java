/*
 * Click handler that only dismisses the CustomAlertDialog it was built with; the owning note view
 * is left untouched.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelDialogListener implements View.OnClickListener {
    CancelDialogListener(MySpaceNoteView noteView, CustomAlertDialog customAlertDialog) {
        super();
        this.owner = noteView;
        this.mDialog = customAlertDialog;
    }

    private final CustomAlertDialog mDialog;

    final MySpaceNoteView owner;

    @Override
    public final void onClick(View view) {
        this.mDialog.dismiss();
    }
}
