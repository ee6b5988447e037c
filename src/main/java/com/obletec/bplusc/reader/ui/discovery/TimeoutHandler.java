/*
 * Treats every message it receives as a discovery request timeout. It falls back to
 * refreshOnConnectivity(false) and then logs a tracking event whose module code is CODE_PREFIX
 * followed by MODULE_CODE_BASE + 4.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class TimeoutHandler extends Handler 
{
	final MoreWonderfulActivity activity;

	TimeoutHandler(MoreWonderfulActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		activity.refreshOnConnectivity(false);
		//统计请求等待超时
		String moudleCode = String.valueOf(AppConstants.CODE_PREFIX)
		        + (AppConstants.MODULE_CODE_BASE + 4); // 模块统计码
		TrackLogger.getInstance().logText(moudleCode,
		        "Getting discovery data timeout");
		super.handleMessage(msg);
	}
}
