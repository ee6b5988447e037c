/*
 * Sends the "alipayAccountUnbind" request and posts what 132 with the numeric code in arg1. obj
 * holds the path of the cached response file rather than a parsed document, so the receiver must
 * read that file itself.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AlipayAccountUnbindPresenter extends AbsPresenter
{
	public AlipayAccountUnbindPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		if (!active)
		{
			handler = null;
		}
		
		if(handler != null && resultCode != null) 
		{
			Message msg = Message.obtain();
			msg.what = 132;
			
			try
			{
				// A non-numeric code throws before the send, so no message is posted.
				msg.arg1 = Integer.valueOf(resultCode);
				msg.obj = getCachePath();
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final String getRequestName()
	{
		return "alipayAccountUnbind";
	}
}
