package com.obletec.bplusc.reader.ui;

import android.content.DialogInterface;

/**
 * Backing out of the result dialog keeps the screen, except after a present that went through.
 */
final class ResultCancelListener implements DialogInterface.OnCancelListener {
    final PresentBook book;

    ResultCancelListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // statusText is set by PresentRequestHandler before the dialog shows; "0" means the
        // present went through.
        if ("0".equals(book.statusText)) {
            book.finish();
        }
    }
}
