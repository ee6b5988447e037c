package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Closes the result dialog. A present that went through (status "0") also closes the screen;
 * one refused for the balance (status "2016", not subscribed) opens the recharge page.
 */
final class ResultConfirmListener implements View.OnClickListener {
    final PresentBook book;
    private final CustomAlertDialog dialog;

    ResultConfirmListener(PresentBook book, CustomAlertDialog dialog) {
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes in every case; any status other than "0" or "2016" just leaves the
        // screen as it is.
        dialog.dismiss();
        if ("0".equals(book.statusText)) {
            book.finish();
        } else if ("2016".equals(book.statusText)) {
            PresentBook.openRecharge(book);
        }
    }
}
