/*
 * TextView that acts as a Weibo login button. Unless a valid token is already held, each click
 * starts SSO authorization with the auth info set earlier and reports to
 * WeiboLoginCallbackAdapter. setWeiboAuthInfo must be called before the first click.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;

public class WeiboLoginButton extends TextView implements View.OnClickListener
{

    private Context context;

    com.sina.weibo.sdk.auth.Oauth2AccessToken tokenHolder;
    com.sina.weibo.sdk.auth.WeiboAuthListener  authListener;

    private com.sina.weibo.sdk.auth.AuthInfo authInfo;
    private com.sina.weibo.sdk.auth.sso.SsoHandler  ssoHandler;

    public WeiboLoginButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        // The view listens to its own clicks, so callers only need to supply auth info.
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(com.sina.weibo.sdk.auth.AuthInfo authInfo,
            com.sina.weibo.sdk.auth.WeiboAuthListener authListener)
    {
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    @Override
    public void onClick(View view)
    {
        if (null != tokenHolder && tokenHolder.isSessionValid())
        {
            Logger.error("LoginButton", "access token problem.");
        }
        else
        {
            Logger.info("LoginButton", "Click to login");

            // The SSO handler is built on the first click that has auth info and then reused, so
            // later setWeiboAuthInfo calls do not replace it.
            if (null == ssoHandler && null != authInfo)
            {
                // The context must be an Activity, or this cast throws ClassCastException.
                ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler((Activity) context, // 通常用 Button 需要传递的是显示按钮的 Activity
                        authInfo); //应用信息

            }

            if (null != ssoHandler)
            {
                ssoHandler.authorize(new WeiboLoginCallbackAdapter(this));
            }
            else
            {
                // With no auth info, the click is only logged and authorization does not start.
                Logger.error("LoginButton", "Please setWeiboAuthInfo(...) for first");
            }
        }
    }

}
