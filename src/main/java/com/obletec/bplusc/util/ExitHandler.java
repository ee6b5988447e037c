package com.obletec.bplusc.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that only logs each message after the default handling.
 */
final class ExitHandler extends Handler {
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        Logger.info("zzh", "ObleTec killed");
    }
}
