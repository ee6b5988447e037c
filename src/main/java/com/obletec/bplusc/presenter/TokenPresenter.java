/*
 * For each live result it sends what 18 with the numeric code in arg1 and the readCachedDoc()
 * result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class TokenPresenter extends AbsPresenter
{
	public TokenPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras)
	{
		if(!active)
		{
			handler = null;
			return;
		}
		
		if(handler == null)
			return;

		if(responseCode ==  null)
			return;
		
		Message message = Message.obtain();
		message.what = 18;
		try
		{
			message.arg1 = Integer.valueOf(responseCode);
			message.obj = readCachedDoc();
			handler.sendMessage(message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final String getRequestName()
	{
		// This name is also on the exemption list in the response callback, so error codes never
		// raise a dialog for it.
		return "getToken";
	}
}
