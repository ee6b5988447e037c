/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth), a sign-in and share service that
 * is not rebuilt here. No QQ client is taken as installed: nobody is signed in and every share is
 * answered at once with an error through the listener, so nothing leaves the app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class c {
    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    /** Makes the instance for an app id. */
    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** Whether a signed-in session exists: never, with no QQ client. */
    public boolean a() {
        return false;
    }

    /** The session's token: none, with no QQ client. */
    public Object b() {
        return null;
    }

    /** Shares to QQ friends. */
    public void a(Activity activity, Bundle params, b_2 listener) {
        notInstalled(listener);
    }

    /** Shares to QZone. */
    public void b(Activity activity, Bundle params, b_2 listener) {
        notInstalled(listener);
    }

    private void notInstalled(b_2 listener) {
        if (listener != null) {
            listener.a(new d(-1, "QQ client is not installed", "appId=" + appId));
        }
    }
}
