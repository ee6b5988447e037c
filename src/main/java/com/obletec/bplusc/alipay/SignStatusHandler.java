package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;

/**
 * Takes presenter replies, countdown ticks and the Alipay result and hands each to
 * QuerySignStatusActivity.handleMessage.
 */
final class SignStatusHandler extends Handler {
    final QuerySignStatusActivity activity;

    SignStatusHandler(QuerySignStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every kind of message goes to one method, which tells them apart by what.
        activity.handleMessage(msg);
    }
}
