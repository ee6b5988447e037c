/*
 * Wraps one payment call in a Runnable. run passes the activity and orderInfo to a_2's a method
 * and posts the returned string to handler as a message with what 140 and the string in obj.
 */
package com.obletec.bplusc.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class AlipayPayTask implements Runnable {
    final AlipayUtils owner;
    private final Activity activity;
    private final String orderInfo;
    private final Handler handler;

    AlipayPayTask(AlipayUtils utils, Activity activity, String orderInfo,
                  Handler handler) {
        this.owner = utils;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    /**
     * 调用支付宝并将结果发回 handler
     * */
    @Override
    public final void run() {
        String result = new com.alipay.sdk.app.a_2(activity).a(orderInfo);
        // A new Message is built for each run; sendMessage may be called from any thread, and
        // handler's own looper delivers it.
        Message msg = new Message();
        msg.what = 140;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
