/*
 * Runs on the thread that built it and handles the book-info reply: it closes both loading
 * dialogs, then shows the description or a short toast with the server's message.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

/**
 * The book-info reply (what 73): on code 0 the book's description is shown, otherwise the
 * server's message.
 */
final class PresentResultHandler extends Handler {
    final PresentBook book;

    PresentResultHandler(PresentBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message codes are dropped, and so is a reply for a screen that is no longer
        // PresentBook.current, so an old screen's handler leaves the dialogs alone.
        if (msg.what != 73 || PresentBook.current != book) {
            return;
        }
        book.cancelableLoadingDialog.dismiss();
        book.loadingDialog.dismiss();
        // arg1 carries the numeric result code, and its string form is what the server-message
        // lookup takes.
        String code = String.valueOf(msg.arg1);
        if ("0".equals(code)) {
            PresentBook.showBookDescription(book, (XmlDocument) msg.obj);
        } else {
            Toast.makeText(book, AppConfig.getServerResponseMessage(code), Toast.LENGTH_SHORT).show();
        }
    }
}
