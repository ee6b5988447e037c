/*
 * Sends the "checkReaderUser" request and posts what 110 with the numeric code in arg1 and the
 * cached response document in obj. Nothing is posted when the presenter is inactive or the code is
 * null.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class CheckReaderUserPresenter extends AbsPresenter
{	
	public CheckReaderUserPresenter(Handler handler)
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
		
		if (handler != null && resultCode != null)
		{
			Message msg = Message.obtain();
			// The document is read before the code is parsed, so a non-numeric code still reads it
			// but posts nothing.
			msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
			
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
				msg.what = 110;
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
		return "checkReaderUser";
	}
}
