/*
 * Handles the reply to PluginManager.requestFontPlugins. If arg1 is 0, the font list in obj is
 * scanned and a download starts for each font whose TTF file is missing. If arg1 is 7071, an error
 * dialog is shown whose login-retry callback asks for the font list again. Other arg1 values are
 * ignored.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;

final class PluginManagerHandler extends Handler {
	/**
	 * The manager used for restarting downloads; the retry callback also reaches it through this
	 * field.
	 */
	final PluginManager manager;

	PluginManagerHandler(PluginManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.arg1 == 0) {
			com.neusoft.track.g.TrackLog.log("hxw","success return download font msg.arg1:" + message.arg1 + " fontList :" + message.obj);
			if (message.obj != null) {
				// Called only for a non-null list; it runs before any download starts, even when
				// the list is empty.
				FontManagement.markUnzipCompleted();
				ArrayList<PluginInfoData> fontList = (ArrayList<PluginInfoData>) message.obj;
				if (fontList != null && !fontList.isEmpty()) {
					for (PluginInfoData fontData : fontList) {
						// 文件不存在,重新下载
						if (("0301".equals(fontData.pluginId) && (!PluginManager.isFont0301Installed()))) {
							manager.downloadPlugin(fontData);
						} else if (("0302".equals(fontData.pluginId) && (!PluginManager.isFont0302Installed()))) {
							manager.downloadPlugin(fontData);
						} else if (("0303".equals(fontData.pluginId) && (!PluginManager.isFont0303Installed()))) {
							manager.downloadPlugin(fontData);
						} else if (("0304".equals(fontData.pluginId) && (!PluginManager.isFont0304Installed()))) {
							manager.downloadPlugin(fontData);
						} 
					}
				}
			}
		} else if (7071 == message.arg1) {
			com.neusoft.track.g.TrackLog.log("hxw","get font plugin return 7071 ,then send visitor login");
			String errorCode = String.valueOf(message.arg1);
			CMActivity context = CMActivity.getCurrentActivity();
			if (errorCode != null && errorCode.equalsIgnoreCase("7071")) {
				// A new error dialog is shown only if dismissDialogs returns false.
				if (!ErrorDialogManager.dismissDialogs(context)) {
					new ErrorDialogManager(context).showError(errorCode,
							new PluginManagerLoginRetryCallback(this));
				}
			}
			super.handleMessage(message);
		}
	}
}
