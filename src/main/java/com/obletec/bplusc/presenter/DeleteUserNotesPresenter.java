/*
 * Sends the "deleteUserNotes" request and posts what 90 with the numeric code in arg1 and the
 * cached response document in obj. Nothing is posted when the presenter is inactive or the code is
 * null.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 	删除用户笔记
 */
public final class DeleteUserNotesPresenter extends AbsPresenter
{
	/**构造*/
	public DeleteUserNotesPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "deleteUserNotes";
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
				// A non-numeric code throws here, which skips the document read and the send.
				msg.arg1 = Integer.parseInt(resultCode);
				msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
				msg.what = 90;
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
