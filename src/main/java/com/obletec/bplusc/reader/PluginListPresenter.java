/*
 * Handles the getPluginList response for one plugin. On success it parses the cached response,
 * finds the first entry whose id begins with the given name, and posts it to the caller's handler
 * with the caller's plugin type. Failures end in a toast or a printed stack trace.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;

import java.util.Iterator;

/**
 * 查询插件列表，查找对应插件
 */
public final class PluginListPresenter extends AbsPresenter {
	private String pluginName;
	private PluginType pluginType;

	public PluginListPresenter(final Handler handler,
			final String pluginName, final PluginType pluginType) {
		super(handler);
		this.pluginName = pluginName;
		this.pluginType = pluginType;
	}

	@Override
	public final void handleResult(final String resultCode, final Bundle content) {

	    // A null code is ignored without a toast.
	    if (resultCode != null) {
	        String cachePath = getCachePath();
	        try {
	            // A code that is not a number throws NumberFormatException, which is caught below.
	            if (Integer.parseInt(resultCode) == 0) {
	                Iterator iterator = PluginInfoParser.parsePluginInfos(cachePath).iterator();
	                PluginInfoData pluginInfo = null;
	                while (iterator.hasNext()) {
	                	PluginInfoData data = (PluginInfoData) iterator.next();
	                	// This is a prefix match: a name "abc" also accepts an id "abc2", and the
	                	// first match in list order wins.
	                	if (data.pluginId.startsWith(this.pluginName)) {
	                		pluginInfo = data;
	                		break;
	                	}
	                }

	                if (pluginInfo == null) {
	                	if (CMActivity.getCurrentActivity() != null) {
	                		Toast.makeText(CMActivity.getCurrentActivity(), R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
	                	}

	                	return;
	                }

					Toast.makeText(CMActivity.getCurrentActivity(), R.string.plug_in_background_downloading_tip, Toast.LENGTH_SHORT).show();
					// The constructor's type is stored on the found entry before it is posted.
					pluginInfo.pluginType = this.pluginType;
					final Message message = new Message();
					message.obj = pluginInfo;
					// Only obj is set on the message, so what stays 0.
					this.handler.sendMessage(message);
				} else if (Integer.parseInt(resultCode) == -1
						|| Integer.parseInt(resultCode) == -2) {
					Toast.makeText(CMActivity.getCurrentActivity(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final String getRequestName() {
		return "getPluginList";
	}
}
