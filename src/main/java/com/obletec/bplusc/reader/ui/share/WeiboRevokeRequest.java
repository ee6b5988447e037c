/*
 * Sends a POST to the Weibo OAuth2 revoke endpoint through ShareWeiboBase.sendAuthedRequest. The
 * request is built with the app key and access token passed to the constructor, and the result
 * goes to the caller's RequestListener.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public final class WeiboRevokeRequest extends ShareWeiboBase
{
    private final String revokeUrl = "https://api.weibo.com/oauth2/revokeoauth2";

    public WeiboRevokeRequest(Context context, String appKey, Oauth2AccessToken authInfo)
    {
        super(context, appKey, authInfo);
    }

    public final void revokeAuthorization(RequestListener listener)
    {
        WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");

        sendAuthedRequest(revokeUrl, params, "POST", listener);
    }
}
