package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Confirms leaving: the dialog closes and so does the screen.
 */
final class DismissAndFinishListener implements View.OnClickListener {
    final PresentBook book;
    private final CustomAlertDialog dialog;

    DismissAndFinishListener(PresentBook book, CustomAlertDialog dialog) {
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so the dialog is not still showing while the screen finishes.
        dialog.dismiss();
        book.finish();
    }
}
