/*
 * Stand-in for the QQ open SDK's log (com.tencent.open), part of a sign-in and share service that is
 * not rebuilt here: writes to the Android log.
 */
package com.tencent.open.a;

import android.util.Log;

public final class h {
    private h() {
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
