/*
 * Sends what 117 with the numeric code in arg1 and the cache path, not a parsed document, in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserTicketInfoPresenter extends AbsPresenter
{
	public UserTicketInfoPresenter(Handler handler)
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
		try
		{
			message.arg1 = Integer.valueOf(responseCode);
			// The file is neither parsed nor deleted here, so the receiver must read it from this
			// path.
			message.obj = getCachePath();
			message.what = 117;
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
		return "getUserTicketInfo";
	}
}
