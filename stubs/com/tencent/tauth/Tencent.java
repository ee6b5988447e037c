/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth), a sign-in and share service that
 * is not rebuilt here. No QQ client is taken as installed: nobody is signed in and every share is
 * answered at once with an error through the listener, so nothing leaves the app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Makes the instance for an app id. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether a signed-in session exists: never, with no QQ client. */
    public boolean isSessionValid() {
        return false;
    }

    /** The signed-in user's open id: none, with no QQ client. */
    public String getOpenId() {
        return null;
    }

    /** Shares to QQ friends. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Shares to QZone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ client is not installed", "appId=" + appId));
        }
    }
}
