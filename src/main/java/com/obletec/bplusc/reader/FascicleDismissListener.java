package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Only dismisses the dialog; the host reference is kept but unused.
 */
final class FascicleDismissListener implements View.OnClickListener {
    final FascicleList host;
    private final CustomAlertDialog dialog;

    FascicleDismissListener(FascicleList hostAct, CustomAlertDialog dialog2) {
        this.host = hostAct;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
