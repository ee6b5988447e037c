/*
 * Handles the Weibo revoke reply for BindWeiBo. It closes the loading dialog, and when the JSON
 * body's result is "true" it clears the bound flag and the stored token, commits them and shows a
 * success toast.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博解绑请求监听
 */
final class WeiboUnbindListener implements com.sina.weibo.sdk.net.RequestListener {
    final /*
     * package
     */BindWeiBo activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    WeiboUnbindListener(final BindWeiBo out) {
        super();
        this.activity = out;
    }

    
    @Override
    public final void onComplete(final String response) {
        this.activity.dismissLoadingDialog();

        // An empty response, or a result other than "true", leaves the binding as it was and shows
        // no message.
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // getString throws JSONException when "result" is missing; that exception is
                // caught and logged below.
                String result = jsonObject.getString("result");
                if ("true".equalsIgnoreCase(result)) {
                    activity.isBound = false;
                    activity.updateBindText();
                    AppPreferences.setBindWeibo(activity.isBound);
                    // The cast selects the token overload of setWeiboToken for the null argument.
                    AppPreferences.setWeiboToken((com.sina.weibo.sdk.auth.Oauth2AccessToken) null);
                    AppPreferences.commit();

                    Toast.makeText(activity, activity.getResources().getString(R.string.unbind_sina_success),
                        Toast.LENGTH_SHORT).show();
                Logger.debug("BindWeiBo", "unbind success");
             }
          }
          catch (JSONException e1) {
                Logger.debug("BindWeiBo", "unbind JSONException");
                e1.printStackTrace();
          }
       }
    }

    @Override
    public final void onWeiboException(final com.sina.weibo.sdk.exception.WeiboException exception) {
        // The dialog is closed on failure too, so it does not stay up after either callback.
        this.activity.dismissLoadingDialog();
        Logger.debug("BindWeiBo", "unbind onWeiboException" + exception);
        exception.printStackTrace();
    }
}
