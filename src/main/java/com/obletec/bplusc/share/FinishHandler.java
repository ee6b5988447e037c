/*
 * Closes the share activity when any message arrives, whatever its what code; the isFinishing
 * check avoids calling finish() a second time.
 */
package com.obletec.bplusc.share;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler {
    final TencentQQShareActivity activity;
    
    FinishHandler(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    /**
     * 此方法继承自 Handler
     */
    @Override
    public final void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
