/*
 * Sends the "bindWeibo" request and posts what 26 with the numeric code in arg1 and the cached
 * response document in obj. Nothing is posted when the presenter is inactive or the code is null.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 绑定微博的Presenter
 *
 */
public final class BindWeiboPresenter extends AbsPresenter
{
	protected final String presenterName;

	public BindWeiboPresenter(Handler handler)
	{
		super(handler);
		// Assigned once here because the final field has no initializer.
		presenterName = "BindWeiboPresenter";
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
				// The code is parsed first, so a non-numeric code skips the document read and the
				// send.
				msg.arg1 = Integer.parseInt(resultCode);		
				msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
				msg.what = 26;
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected final String getRequestName()
	{
		return "bindWeibo";
	}
}
