/*
 * Sends what 93 with the numeric code in arg1; only on code 0 does it add the parsed plugin list
 * in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;

public final class PluginListPresenter extends AbsPresenter
{
	public PluginListPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras)
	{
		if(!active)
		{
			handler = null;
			return;
		}
		
		if(handler == null)
			return;

		if(responseCode ==  null)
			return;
		
		Message message = Message.obtain();
		try
		{
			message.arg1 = Integer.parseInt(responseCode);
			message.what = 93;
			String fileName = getCachePath();
			if(message.arg1 == 0)
				message.obj = PluginInfoParser.parsePluginInfos(fileName);
			// The cached file is deleted after sending, whatever the code, and the message carries
			// only the parsed result, not the path.
			handler.sendMessage(message);
			HttpUtils.deleteFile(fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final String getRequestName()
	{
		return "getPluginList";
	}
}
