/*
 * Sends the "bindPayMsisdn" request and posts what 34 with only the numeric result code in arg1.
 * Nothing is posted when the presenter is inactive, the code is null or the code is not a number.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//绑定支付手机号
public final class BindPayMsisdnPresenter extends AbsPresenter
{
	/**
	 * Fixed label set to the class's own name.
	 */
	protected final String presenterName = "BindPayMsisdnPresenter";
	
	public BindPayMsisdnPresenter(Handler handler)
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
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
				msg.what = 34;
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String getRequestName()
	{
		return "bindPayMsisdn";
	}
}
