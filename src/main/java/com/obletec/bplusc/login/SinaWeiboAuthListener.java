/*
 * Receives the result of a Sina Weibo authorization. When the returned bundle holds a valid
 * session, it tells the login screen, saves the token in AppPreferences and in the Weibo shared
 * preferences, records the expiry time on the owning WeiboLoginModel, and then starts the login
 * with that token. Failures and cancellation are only logged.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博认证授权回调类。<br>
 * 当授权成功后，保存 access_token、expires_in、uid 等信息到 SharedPreferences 中。
 */
final class SinaWeiboAuthListener implements WeiboAuthListener {
	/**
	 * the controller
	 */
	final WeiboLoginModel controller;
	
    /**
     * Constructor.
     * @param weiboLoginController the controller
     */
    private SinaWeiboAuthListener(WeiboLoginModel weiboLoginController) {
    	controller = weiboLoginController;
    }

    /**
     * Package-level access to the private constructor.
     * @param weiboLoginController the controller
     * @param unused not used
     */
    SinaWeiboAuthListener(WeiboLoginModel weiboLoginController, byte unused) {
        // The byte argument only selects this overload, which lets package code create a listener
        // while the one-argument constructor stays private.
        this(weiboLoginController);
    }
	
    @Override
    public final void onComplete(Bundle values) {
    	// Only the bundle's keys are logged, not its values.
    	Logger.info("SinaWeiboLoginModel", "values: " + (values != null ? values.keySet() : null));
    	Oauth2AccessToken weiboAuthInfo = Oauth2AccessToken.parseAccessToken(values);
    	// A missing or expired token ends the callback with nothing saved and no login started.
    	if (weiboAuthInfo != null && weiboAuthInfo.isSessionValid()) {
    		Logger.info("SinaWeiboLoginModel", "get token success");

    		LoginActivity.getInstance().onWeiboAuthorized();
    		
    		AppPreferences.setTpAuthToken(weiboAuthInfo.getToken());
    		
    		// 将 Token 保存到本地
    		Context context = controller.context;
    		if (context != null && weiboAuthInfo != null) {
    			// Writes uid, token and expiry time into the com_weibo_sdk_android preferences
    			// file and commits them synchronously.
    			SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);  
    			SharedPreferences.Editor editor = preferences.edit();
    			editor.putString("uid", weiboAuthInfo.getUid());
    		    editor.putString("access_token", weiboAuthInfo.getToken());
    		    editor.putLong("expires_in", weiboAuthInfo.getExpiresTime());
    		    editor.commit();
    		}
    		
    		// 记录过期时间
    		controller.expiresAt = weiboAuthInfo.getExpiresTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Logger.info("SinaWeiboLoginModel", "Expire Date: " + sdf.format(new Date(controller.expiresAt)));
            
            controller.loginOpteamWithWeiboToken();
    	}
    }

    @Override
    public final void onWeiboException(WeiboException exception) {
    	Logger.info("SinaWeiboLoginModel", "get token failed, Exception = " + exception.toString());
    }

    @Override
    public final void onCancel() {
    	Logger.info("SinaWeiboLoginModel", "get token canceled");
    }
}
