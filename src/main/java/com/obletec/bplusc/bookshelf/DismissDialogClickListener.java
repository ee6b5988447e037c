/*
 * Click listener that only dismisses the given CustomAlertDialog; onClick touches nothing but the
 * dialog, so the fascicle list stays exactly as it was.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DismissDialogClickListener implements android.view.View.OnClickListener {
    final LocalBookShelfFascicleList fascicleList;
    private final CustomAlertDialog dialog;

    DismissDialogClickListener(final LocalBookShelfFascicleList localBookShelfFascicleList, final CustomAlertDialog customAlertDialog) {
        super();
        this.fascicleList = localBookShelfFascicleList;
        this.dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
