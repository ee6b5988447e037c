/*
 * Sends the "batchSubscribeChapter" request and posts what 95 with only the numeric result code in
 * arg1. Nothing is posted when the presenter is inactive, the code is null or the code is not a
 * number.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class BatchSubscribeChapterPresenter extends AbsPresenter
{
	/**构造*/
	public BatchSubscribeChapterPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "batchSubscribeChapter";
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
				msg.what = 95;
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
}
