/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in and share service that is not rebuilt
 * here. Weibo is not reached from this build: every request is answered, on the main thread, with a
 * WeiboException, so a share or a revoke reports failure and changes nothing.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    private final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod,
            final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not reachable: " + url));
            }
        });
    }
}
