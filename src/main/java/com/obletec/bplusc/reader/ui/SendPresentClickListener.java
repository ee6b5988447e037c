/*
 * Checks the present form in a fixed order: empty number, number format, message length, then
 * network. The first failure shows a toast and stops. Only when every check passes is the request
 * bundle built and handed to PresentBookPresenter. The loading dialog is left showing for the
 * reply handler to close.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.PresentBookPresenter;

/**
 * Send button: the receiver must be one 11-digit number and the message at most 255 characters.
 * The present request's reply comes to presentRequestHandler.
 */
final class SendPresentClickListener implements View.OnClickListener {
    final PresentBook book;

    SendPresentClickListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) book.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it also goes away when a check fails.
        imm.hideSoftInputFromWindow(book.sendInfoInput.getWindowToken(), 0);
        String number = book.friendNumInput.getText().toString().trim();
        if (number.length() == 0) {
            Toast.makeText(book, R.string.rcm_book_send_need_phonenum, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PresentBook.isValidPhoneNumber(number)) {
            Toast.makeText(book, R.string.register_wrong_number, Toast.LENGTH_SHORT).show();
            return;
        }
        String text = book.sendInfoInput.getText().toString().trim();
        // The length is counted after trimming, so leading and trailing spaces do not count toward
        // 255.
        if (text.length() > 255) {
            Toast.makeText(book, R.string.rcm_book_send_info_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(book, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        book.sendTarget = number;
        book.searchResultLayout.setVisibility(View.GONE);
        book.loadingDialog.show();
        // In the bundle, contentId is the book, msisdn is the receiver number and message is the
        // trimmed text, which may be empty.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", book.bookId);
        bundle.putString("msisdn", number);
        bundle.putString("message", text);
        new PresentBookPresenter(book.presentRequestHandler).send(bundle);
    }
}
