/*
 * Routes bookmark responses back to FavoriteBooksLoader, passing the result code as text together
 * with the response XML document.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class FavoriteBooksHandler extends Handler {
    final FavoriteBooksLoader owner;

    FavoriteBooksHandler(FavoriteBooksLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        FavoriteBooksLoader loader = this.owner;
        String resultCode = String.valueOf(message.arg1);
        int requestCode = message.what;
        // message.obj must be an XmlDocument or null, or the cast throws before the loader runs.
        FavoriteBooksLoader.handleBookmarksResult(loader, resultCode, (XmlDocument) message.obj);
    }
}
