/*
 * A Handler using the constructing thread's looper that passes each message to
 * AlipayOperaActivity.handleMessage and ignores its boolean result.
 */
package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;

final class OperaHandler extends Handler {

    final AlipayOperaActivity activity;

    OperaHandler(AlipayOperaActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleMessage(msg);
    }
}
