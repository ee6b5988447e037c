/*
 * Receives the outcome of the Weibo sign-in started from BindWeiBo. On success it stores the token
 * and marks the account bound. Otherwise it shows a failure or cancel toast, or logs the
 * exception.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

/**
 * 微博认证请求监听
 * 
 */
final class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
    final /*
     * package
     */BindWeiBo activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */WeiboAuthListener(final BindWeiBo out) {
        super();
        this.activity = out;
    }

    /**
     * Builds shareApi from the returned bundle. When its session is valid, the token and bound
     * flag are saved and committed together, then a success toast is shown.
     */
    @Override
    public final void onComplete(final Bundle values) {
        activity.shareApi = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
        // Only a valid session from parseAccessToken counts as bound; otherwise the else branch
        // inspects the bundle's code value.
        if (activity.shareApi.isSessionValid()) {
            AppPreferences.setWeiboToken(activity.shareApi);
            // isBound is set before updateBindText so that the button text shows the new state.
            activity.isBound = true;
            activity.updateBindText();
            AppPreferences.setBindWeibo(activity.isBound);
            AppPreferences.commit();
            Toast.makeText(activity, activity.getResources().getString(R.string.bind_sina_success),
                Toast.LENGTH_SHORT).show();
            Logger.debug("BindWeiBo", "bind success");
        }
        else {
            String code = values.getString("code");
            Logger.debug("BindWeiBo", "bind fail code = " + code);
            // A failure toast is shown only when the bundle carries a non-empty code; without one
            // the failure is only logged.
            if (!TextUtils.isEmpty(code)) {
                Toast.makeText(activity, activity.getString(R.string.bindweibo_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public final void onCancel() {
        Toast.makeText(activity, activity.getString(R.string.cancel_bind), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onWeiboException(final com.sina.weibo.sdk.exception.WeiboException exception) {
        // Exceptions are only logged: no toast appears and isBound is unchanged.
        Logger.debug("BindWeiBo", "bind onWeiboException");
        exception.printStackTrace();
    }

}
