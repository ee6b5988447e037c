package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.RegUserByThirdPartyPresenter;
import com.obletec.bplusc.util.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Login with a Sina Weibo account: Weibo authorises the user (SinaWeiboAuthListener keeps the
 * token), then the user is registered with the reading server under that Weibo account. The
 * registration reply (what 122) goes to the handler given here.
 */
public final class WeiboLoginModel {
    Context context;
    /** When the Weibo token runs out, in epoch milliseconds. */
    long expiresAt;
    private Handler resultHandler;
    private SsoHandler ssoHandler;

    public WeiboLoginModel(Activity activity, Handler resultHandler) {
        this.context = activity;
        this.resultHandler = resultHandler;
    }

    /** Opens the Weibo authorisation; its outcome reaches SinaWeiboAuthListener. */
    public final void authorize() {
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "email");
        // context must still be the Activity given to the constructor, because release sets it to
        // null.
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        ssoHandler.authorize(new SinaWeiboAuthListener(this, (byte) 0));
    }

    /** Hands the activity result of the Weibo client to the SDK. */
    public final void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // This is null before authorize has run and after release; the activity result is then
        // dropped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** Registers the Weibo user with the reading server using the token just stored. */
    final void loginOpteamWithWeiboToken() {
        // release clears both, so a token that arrives after the screen is gone registers nothing.
        if (resultHandler == null || context == null) {
            Logger.error("SinaWeiboLoginModel", "released, no registration");
            return;
        }
        // The uid is read from the Weibo SDK's own preferences file and is empty if none is
        // stored.
        SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", "");
        Bundle params = new Bundle();
        // The Weibo uid is used as account name, nick name and Weibo user id alike.
        params.putString("accountName", uid);
        params.putString("nickName", uid);
        params.putString("sex", "");
        params.putString("weiboUserId", uid);
        params.putString("weiboType", "2");
        params.putString("msisdn", "");
        params.putString("oauthToken", AppPreferences.getTpAuthToken());
        params.putString("refreshToken", "");
        params.putString("oauthTokenSecret", "");
        // This is sent as decimal milliseconds, and as "0" if expiresAt was never set.
        params.putString("expiresTime", String.valueOf(expiresAt));
        new RegUserByThirdPartyPresenter(resultHandler).send(params);
    }

    /** Drops the screen and its handler, so late results go nowhere. */
    public final void release() {
        // Clearing these makes loginOpteamWithWeiboToken and authorizeCallBack do nothing from
        // here on.
        resultHandler = null;
        ssoHandler = null;
        context = null;
    }
}
