/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in and share service that is not rebuilt
 * here: the callback of a sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException exception);

    void onCancel();
}
