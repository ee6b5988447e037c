/*
 * Confirm button handler for a FascicleList dialog. It dismisses the dialog, then hands control to
 * the static onDialogConfirmed with the owning list.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class FascicleActionClickListener implements View.OnClickListener {
    final FascicleList host;
    private final CustomAlertDialog dialog;

    FascicleActionClickListener(FascicleList fascicleList, CustomAlertDialog alertDialog) {
        this.host = fascicleList;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        FascicleList.onDialogConfirmed(this.host);
    }
}
