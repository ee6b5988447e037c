/*
 * Adapter that passes the Weibo SDK's authorization callbacks on to the login button's own
 * listener when one is set. On completion it first parses the returned bundle into an access token
 * stored on the button, so the token is kept even when there is no listener.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.util.Logger;

final class WeiboLoginCallbackAdapter implements com.sina.weibo.sdk.auth.WeiboAuthListener
{
	WeiboLoginCallbackAdapter( WeiboLoginButton sinaLoginButton )
	{
		this.button = sinaLoginButton;
	}

	public final void onCancel()
	{
	    if ( this.button.authListener != null ) 
	    {
	        this.button.authListener.onCancel();
	    }		
	}

	public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException weiboException )
	{
		if (button.authListener != null) 
        {
            button.authListener.onWeiboException(weiboException);
        }

	}

	final WeiboLoginButton button;

	public final void onComplete(Bundle values )
	{
		// Stored before the validity check and before forwarding, so the listener can read it from
		// the button. A token whose session is not valid is still stored and forwarded.
		button.tokenHolder = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken( values );
        if (button.tokenHolder.isSessionValid()) {
            Logger.error("LoginButton", "isSessionValid");
        }
        if (button.authListener != null) {
            button.authListener.onComplete(values);
        }
	}

}
