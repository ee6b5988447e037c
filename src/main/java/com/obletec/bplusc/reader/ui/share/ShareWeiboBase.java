/*
 * Base for Weibo share helpers. It keeps a context, an app key and an OAuth2 access token, and
 * sends token-bearing API calls through the Weibo SDK's AsyncWeiboRunner.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.TextUtils;

/**
 * 新浪微博分享定制类的基类
 */

public class ShareWeiboBase
{
    private static final String TAG = ShareWeiboBase.class.getName();
    private final String accessTokenKey = "access_token";
    protected String appKey = null;
    protected com.sina.weibo.sdk.auth.Oauth2AccessToken authInfo = null;
    protected Context context = null;

    /**
     * Stores the three values as given. sendAuthedRequest later needs authInfo to be non-null.
     */
    public ShareWeiboBase(Context context, String appKey, com.sina.weibo.sdk.auth.Oauth2AccessToken authInfo) 
    {
        this.context = context;
        this.appKey = appKey;
        this.authInfo = authInfo;
    }

    /**
     * 发送一个需要access token的weibo API请求。
     * 
     * @param url
     *            请求的URL
     * @param params
     *            具体的请求参数
     * @param httpMethod
     *            HTTP方法
     * @param listener
     *            调用结果的监听器
     */
    protected final void sendAuthedRequest(String url, com.sina.weibo.sdk.net.WeiboParameters params, String httpMethod,
            com.sina.weibo.sdk.net.RequestListener listener) 
    {
        // A missing token, URL, parameter set, HTTP method or listener makes the call return
        // silently, so the listener never receives a callback.
        if (null == authInfo || TextUtils.isEmpty(url) || params == null
                || TextUtils.isEmpty(httpMethod) || listener == null) 
        {
            // 调用的参数数据有问题
            return;
        }

        // The token is written into the caller's own params under "access_token" before the
        // request is issued. requestAsync then reports the outcome through listener.
        params.put("access_token", authInfo.getToken());
        com.sina.weibo.sdk.net.AsyncWeiboRunner weiboRequest = new com.sina.weibo.sdk.net.AsyncWeiboRunner(context);
        weiboRequest.requestAsync(url, params, httpMethod, listener);        
    }
}
