/*
 * Handler for the plugin detail screen's result messages, chosen by arg1. Case 0 receives the
 * server plugin list, stores it on PluginInfo, compares it with the shown plugin and then reports
 * it. Case 7071 shows the login error dialog unless one was dismissed, and its retry resends the
 * default request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

final class PluginInfoHandler extends Handler {
	final PluginInfo pluginInfo;

	PluginInfoHandler(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.arg1) {
		case 0:
			pluginInfo.pluginList = (ArrayList) msg.obj;

			if (PluginInfo.pluginLayout != null && pluginInfo.pluginData != null) {
				Iterator it = pluginInfo.pluginList.iterator();
				while (it.hasNext()) {
					PluginInfoData pluginInfoData = (PluginInfoData) it.next();
					// The first entry whose id starts with the shown id and whose version differs
					// sets updateUrl and ends the search. Only an installed APK plugin 0204 is
					// offered CAN_UPDATE; others redraw their current status.
					if (pluginInfoData.pluginId.startsWith(pluginInfo.pluginData.pluginId))// 是否为插件
					{
						if (!pluginInfoData.versionName.equals(pluginInfo.pluginData.versionName)) // 是否有更新
						{
							pluginInfo.pluginData.updateUrl = pluginInfoData.updateUrl;
							if ((pluginInfo.pluginData.status == PluginStatus.CAN_USE || pluginInfo.pluginData.status == PluginStatus.USING)
									&& pluginInfo.pluginData.pluginType == PluginType.APK_PLUG_IN
									&& pluginInfo.pluginData.pluginId.equals("0204")) {
								PluginInfo.updateStatusView(PluginStatus.CAN_UPDATE);
							} else {
								PluginInfo.updateStatusView(pluginInfo.pluginData.status);
							}
							break;
						}
					}
				}
			}

			PluginInfo.reportPluginList(pluginInfo.pluginList);
			break;

		case 7071:
			if (!ErrorDialogManager.dismissDialogs(pluginInfo)) {
				new ErrorDialogManager(pluginInfo).showError("7071",
						new LoginRetryListener(this));
			}
			break;

		default:
			break;
		}
	}
}
