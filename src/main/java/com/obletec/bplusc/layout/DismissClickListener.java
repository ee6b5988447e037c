/*
 * Click listener that dismisses the CustomAlertDialog it was built with, whichever view was
 * clicked, for use as a dialog button handler.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DismissClickListener implements View.OnClickListener {
    private final CustomAlertDialog dialog;

    DismissClickListener(CustomAlertDialog alertDialog) {
        super();
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
