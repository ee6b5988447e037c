/*
 * Click handler for a FascicleList dialog button that just closes the dialog and leaves the list
 * untouched.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class FascicleDismissListener implements View.OnClickListener {
    final FascicleList host;
    private final CustomAlertDialog dialog;

    FascicleDismissListener(FascicleList hostAct, CustomAlertDialog alertDialog) {
        this.host = hostAct;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
