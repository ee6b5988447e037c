/*
 * Click handler that dismisses the CustomAlertDialog passed to its constructor. Each click only
 * closes that dialog, with no cancel or tracking step on the reader.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ReaderDialogDismissListener implements View.OnClickListener {

    ReaderDialogDismissListener(MagazineReader reader, CustomAlertDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    private final CustomAlertDialog dialog;

    final MagazineReader reader;
}
