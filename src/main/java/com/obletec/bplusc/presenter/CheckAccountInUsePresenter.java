/*
 * Sends the "chkAccountInUse" request and posts what 119 with only the numeric result code in
 * arg1. The extra bundle is ignored. Nothing is posted when the presenter is inactive, the code is
 * null or the code is not a number.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//检查账号是否已被占用
public final class CheckAccountInUsePresenter extends AbsPresenter
{
	public CheckAccountInUsePresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String resultCode, Bundle extra)
	{
		if (!active)
		{
			handler = null;
		}
		
		if( handler != null && resultCode != null) 
		{
			Message msg = Message.obtain();
			msg.what = 119;
			
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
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
		return "chkAccountInUse";
	}
}
