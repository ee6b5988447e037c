package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.util.Logger;

/**
 * Forwards each auth callback to the button's authListener, but only when one is set.
 */
final class WeiboLoginCallbackAdapter implements com.sina.weibo.sdk.a.c
{
	WeiboLoginCallbackAdapter( WeiboLoginButton sinaLoginButton )
	{
		this.button = sinaLoginButton;
	}

	public final void a()
	{
	    if ( this.button.authListener != null ) 
	    {
	        this.button.authListener.a();
	    }		
	}

	public final void a( com.sina.weibo.sdk.b.c weiboException )
	{
		if (button.authListener != null) 
        {
            button.authListener.a(weiboException);
        }

	}

	final WeiboLoginButton button;

	public final void a( Bundle values )
	{
		// The token is stored on the button before forwarding, so it is kept even without a
		// listener.
		button.tokenHolder = com.sina.weibo.sdk.a.b_2.a( values );
        // A valid session is only logged and does not change the flow.
        if (button.tokenHolder.a()) {
            Logger.error("LoginButton", "isSessionValid");
        }
        if (button.authListener != null) {
            button.authListener.a(values);
        }
	}

}
