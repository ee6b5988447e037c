package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Only closes the dialog; the host reference is stored but not used.
 */
final class DismissOnlyClickListener implements View.OnClickListener {
    final FascicleList host;
    private final CustomAlertDialog dialog;

    DismissOnlyClickListener(FascicleList host2, CustomAlertDialog dialog2) {
        this.host = host2;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
