package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the replies of the volume list and subscription requests to the list screen: arg1 is the
 * status, what the request token (23 list, 24 subscription), the data the request's bundle.
 */
final class LocalBookShelfFascicleHandler extends Handler {
    final LocalBookShelfFascicleList fascicleList;

    LocalBookShelfFascicleHandler(LocalBookShelfFascicleList fascicleList) {
        this.fascicleList = fascicleList;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The status goes on as text, so a status of 0 reaches the list as "0"; what and the
        // bundle pass unchanged.
        fascicleList.handleResponse(String.valueOf(msg.arg1), msg.what, msg.getData());
    }
}
