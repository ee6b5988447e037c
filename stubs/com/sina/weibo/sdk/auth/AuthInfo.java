/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in and share service that is not rebuilt
 * here: the app key, redirect address and scope that a sign-in asks for.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
