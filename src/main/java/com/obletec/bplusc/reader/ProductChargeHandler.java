/*
 * Relays results to ChapterProductRichInfo.onRequestResult as a string result code, the action,
 * the payload and the message bundle or null. Action 94 carries its result code in arg2; every
 * other action uses arg1.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ProductChargeHandler extends Handler {
    final ChapterProductRichInfo activity;

    ProductChargeHandler(ChapterProductRichInfo productChargeActivity) {
        super();
        this.activity = productChargeActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == 94){
            this.activity.onRequestResult(String.valueOf(msg.arg2), msg.what, msg.obj, msg.peekData());
        } else {
            this.activity.onRequestResult(String.valueOf(msg.arg1), msg.what, msg.obj, msg.peekData());
        }
    }
}
