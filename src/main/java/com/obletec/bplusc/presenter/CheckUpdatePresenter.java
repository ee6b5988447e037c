/*
 * Sends the "checkUpdate" request and posts the numeric code in arg1 and the cached response
 * document in obj. what is left unset. Building the presenter first resets the stored update
 * version and message in AppPreferences, so stale values from an earlier check do not linger.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 检测版本升级
 */
public final class CheckUpdatePresenter extends AbsPresenter
{
	/**构造*/
	public CheckUpdatePresenter(Handler handler)
	{   
		super(handler);
		AppPreferences.setUpdateVersion("");
		// A null URL is normalised to an empty string, while a non-empty stored URL is kept as it
		// is.
		if(AppPreferences.getUpdateUrl() == null || "".equals(AppPreferences.getUpdateUrl()))
		{
			AppPreferences.setUpdateUrl("");
		}
		
		AppPreferences.setUpdateMessage("");
	}

	@Override
	protected final String getRequestName()
	{
		return "checkUpdate";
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
				msg.obj = this.readCachedDoc();
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
