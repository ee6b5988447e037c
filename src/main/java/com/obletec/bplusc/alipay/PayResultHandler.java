/*
 * The no-argument Handler constructor binds it to the creating thread's looper, so
 * PayActivity.handleMessage runs on that thread, with each message passed unchanged.
 */
package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the sign-request replies and hands each to PayActivity.handleMessage.
 */
final class PayResultHandler extends Handler {
    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleMessage(msg);
    }
}
