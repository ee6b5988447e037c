package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

/**
 * The present reply (what 74). On code 0 the reply's description is the message and the last
 * result code the status; otherwise the server's message is shown with the code as status. The
 * result dialog shows either way.
 */
final class PresentRequestHandler extends Handler {
    final PresentBook book;

    PresentRequestHandler(PresentBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message kinds are dropped, and so are replies that arrive when this book is no
        // longer PresentBook.current.
        if (msg.what != 74 || PresentBook.current != book) {
            return;
        }
        book.loadingDialog.dismiss();
        // The code stays a string because the server message lookup and the status text both take
        // it that way.
        String code = String.valueOf(msg.arg1);
        XmlDocument response = (XmlDocument) msg.obj;
        // Code 0 without a document takes the else branch and shows the server message for "0",
        // with "0" as status.
        if ("0".equals(code) && response != null) {
            book.message = PresentBook.getPresentDescription(response);
            book.statusText = PresentBook.getPresentResultCode(response);
        } else {
            book.message = AppConfig.getServerResponseMessage(code);
            book.statusText = code;
        }
        PresentBook.showResultDialog(book);
    }
}
