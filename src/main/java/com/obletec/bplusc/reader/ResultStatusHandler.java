package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * The callback to receive the http result.
 */
final class ResultStatusHandler extends Handler {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    ResultStatusHandler(BindPaymentNumber f) {
        owner = f;
    }

    /**
     * Handles the http result.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 carries the status and what carries the request type. Both are handed unchanged to
        // the owner.
        String status = String.valueOf(msg.arg1);
        Logger.debug("BindPaymentNumber", "mHandleResultHandler status = " + status);
        int request = msg.what;

        owner.handleResponse(status, request);
    }
}
