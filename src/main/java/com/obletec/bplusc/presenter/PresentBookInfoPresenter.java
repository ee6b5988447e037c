/*
 * For each live result it sends what 73 with the numeric code in arg1 and the readCachedDoc()
 * result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PresentBookInfoPresenter extends AbsPresenter
{
	protected final String logTag = "GetPresentBookInfoPresenter";

	public PresentBookInfoPresenter(Handler handler)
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


		if(responseCode == null)
			return; 
		
		Message message = Message.obtain();
		try
		{
			// A code that is not an integer throws here, so nothing is sent.
			message.arg1 = Integer.parseInt(responseCode);
			message.obj = readCachedDoc();
			message.what = 73;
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
		return "getPresentBookInfo";
	}
}
