/*
 * Button handler that only closes its dialog and leaves the PresentBook screen open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Stays on the screen: only the dialog closes.
 */
final class DismissDialogListener implements View.OnClickListener {
    final PresentBook book;
    private final CustomAlertDialog dialog;

    DismissDialogListener(PresentBook book, CustomAlertDialog dialog) {
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the leaving variant, book.finish() is not called.
        dialog.dismiss();
    }
}
