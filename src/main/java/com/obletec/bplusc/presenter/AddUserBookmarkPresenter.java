/*
 * Sends the "addUserBookmark" request and reports its result to the UI handler with what 4, the
 * numeric code in arg1 and the cached response document in obj. Nothing is posted when the
 * presenter is inactive or the code is null.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 添加用户书签
 */
public final class AddUserBookmarkPresenter extends AbsPresenter
{
	/**
	 * 使用UI线程Handler进行构造
	 * @param handler
	 */
	public AddUserBookmarkPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "addUserBookmark";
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
			msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
			msg.what = 4;
			
			try
			{
				// A non-numeric code throws here, before sendMessage, so the handler receives
				// nothing.
				msg.arg1 = Integer.valueOf(resultCode);
				handler.sendMessage(msg);	
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
	}
}
