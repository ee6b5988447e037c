/*
 * Sends what 115 with the numeric code in arg1 and the readCachedDoc() result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ShareLinkPresenter extends AbsPresenter
{
	public ShareLinkPresenter(Handler handler)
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
		// Read before the try, so an exception from it is not caught in this method.
		message.obj = readCachedDoc();
		message.what = 115;
		try
		{
			// If parsing the code throws, nothing is sent.
			message.arg1 = Integer.valueOf(responseCode);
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
		return "getShareLink";
	}
}
