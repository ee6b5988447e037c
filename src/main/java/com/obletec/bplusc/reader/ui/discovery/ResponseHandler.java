/*
 * Processes request results on the activity's handler. Every message first stops the activity's
 * refresh timer. If the activity has no request handler or context, or is flagged for reload, it
 * falls back to refreshOnConnectivity(false). For message 202 carrying a byte array, the bytes are
 * written to the discovery cache and the screen is then reloaded from that cache.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;

final class ResponseHandler extends Handler 
{
	final MoreWonderfulActivity activity;

	ResponseHandler(MoreWonderfulActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Runs before any other check, so the timer is stopped on every message, including ones
		// that are then ignored.
		if (activity.refreshTimer != null) {
		    activity.refreshTimer.cancel();
		    activity.refreshTimer.purge();
		}
		
		if (activity.requestHandler == null || activity.context == null || activity.needsReload) {
		    activity.refreshOnConnectivity(false);
		    return;
		}
		switch (msg.what) {
		    case 202:
		        if (msg.obj == null) {
		            activity.refreshOnConnectivity(false);
		            return;
		        }
		        // The payload is saved before loadCacheAsync runs, so the reload reads the new
		        // bytes. Any other msg.what value is ignored.
		        byte[] buffer = (byte[])msg.obj;
		        if (buffer != null) {
		            // 保存在本地
		            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
		            activity.saveDiscoveryCache(byteArrayInputStream);
		            // 显示
		            activity.loadCacheAsync();
		        }
		        break;
		}
	}
}
