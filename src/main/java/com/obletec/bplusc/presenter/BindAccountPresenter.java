/*
 * Sends the "bindAccount" request and posts what 125 with the numeric code in arg1 and the cached
 * response file path in obj. The receiver reads and parses that file itself.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//绑定账号
public final class BindAccountPresenter extends AbsPresenter
{
	public BindAccountPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		// Because of the else-if, an inactive presenter clears its handler and returns without
		// posting anything.
		if (!active)
		{
			handler = null;
		}
		else if(handler != null && resultCode != null) 
		{
			Message msg = Message.obtain();
			msg.what = 125;
			
			try
			{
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
		return "bindAccount";
	}
}
