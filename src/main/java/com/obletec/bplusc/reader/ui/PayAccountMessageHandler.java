/*
 * Handler that passes every message to the activity's handleSignMessage. The base class's default
 * handling runs first, and both run on the looper this handler was created on.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;

final class PayAccountMessageHandler extends Handler {

    final PayAccountManagerActivity activity;

    PayAccountMessageHandler(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        this.activity.handleSignMessage(message);
    }
}
