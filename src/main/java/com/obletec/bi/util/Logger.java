/*
 * Gate for Android logging that is off by default; once enable is called it stays on, as no call
 * turns it off.
 */
package com.obletec.bi.util;

import android.util.Log;

/**
 * 
 * @ClassName: Logger
 * @Description: BIMonitor Log工具
 */
public final class Logger {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
    
    public static int debug(String tag, String msg) {
        if (!enabled) {
            return 0;
        }

        // A null tag or message is dropped instead of reaching Log. When logging happens the Log
        // return value passes through, and 0 is returned otherwise.
        if (tag == null || msg == null) {
            return 0;
        }

        return Log.d(tag, msg);
    }

    public static int info(String tag, String msg) {
        if (!enabled) {
            return 0;
        }

        if (tag == null || msg == null) {
            return 0;
        }

        return Log.i(tag, msg);
    }

    public static int error(String tag, String msg) {
        if (!enabled) {
            return 0;
        }

        if (tag == null || msg == null) {
            return 0;
        }

        return Log.e(tag, msg);
    }

    public static void enable() {
        enabled = true;
    }

}
