/*
 * Sends the "addUserNotes" request and posts its result with what 89, the code in arg1 and the
 * cached response document in obj. Nothing is posted when the presenter is inactive or the code is
 * null.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 添加用户笔记
 */
public final class AddUserNotesPresenter extends AbsPresenter
{
	/**构造*/
	public AddUserNotesPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "addUserNotes";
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
			
			try
			{
				// A non-numeric code throws here, which skips both the document read and the send.
				msg.arg1 = Integer.parseInt(resultCode);
				msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
				msg.what = 89;
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
