/*
 * Sends the "batchSubscribeFascicle" request and posts what 82 with the numeric code in arg1. The
 * incoming bundle is attached as the message data. Nothing is posted when the presenter is
 * inactive, the code is null or the code is not a number.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class BatchSubscribeFasciclePresenter extends AbsPresenter
{
	/**
	 * This label differs from the class name.
	 */
	protected final String presenterName = "SubscribeFasciclePresenter";
	
	public BatchSubscribeFasciclePresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final String getRequestName()
	{
		return "batchSubscribeFascicle";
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
			// The bundle is attached before parsing, but a parse failure still stops the send.
			msg.setData(bundle);
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);	
				msg.what = 82;
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
