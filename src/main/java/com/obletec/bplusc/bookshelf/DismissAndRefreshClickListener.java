/*
 * Click listener for a CustomAlertDialog button that first dismisses the dialog and then asks
 * LocalBookShelfFascicleList to load its fascicle list again, so the dialog is gone before the
 * reload starts.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DismissAndRefreshClickListener implements android.view.View.OnClickListener {
    final LocalBookShelfFascicleList fascicleList;
    private final CustomAlertDialog dialog;

    DismissAndRefreshClickListener(final LocalBookShelfFascicleList localBookShelfFascicleList, final CustomAlertDialog customAlertDialog) {
        super();
        this.fascicleList = localBookShelfFascicleList;
        this.dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        fascicleList.loadFascicleList();
    }
}
