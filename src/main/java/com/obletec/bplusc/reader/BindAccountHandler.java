/*
 * Forwards each message delivered to this handler straight to BindAccountActivity.handleResponse,
 * after the default Handler processing runs.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class BindAccountHandler extends Handler {

    final BindAccountActivity activity;

    BindAccountHandler(BindAccountActivity bindAccountActivity) {
        super();
        this.activity = bindAccountActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleResponse(msg);
    }
}
