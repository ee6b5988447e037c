/*
 * Reacts to the plugin-unzip-complete broadcast while the more-settings screen is registered. Font
 * plugins reload the local font list and the activity's font items. Voice plugins open a dialog
 * asking whether to use the new voice, but only when that screen is in front, and the dialog's
 * confirm and cancel listeners carry the plugin id onward.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * 响应插件解压完成的消息：如果是字体插件，刷新字体列表；如果是TTS插件，提示用户
 *          是否使用新的发音人
 */
final class SettingMorePluginUnzipReceiver extends BroadcastReceiver {
	final ReaderSettingMoreActivity activity;

	SettingMorePluginUnzipReceiver(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(intent.getAction())) {
			String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// Success must be a non-null, non-empty string other than "false"; a null id or any
			// other value leaves the broadcast ignored.
			if (pluginId != null && isSuccess != null && !isSuccess.equals("") && !isSuccess.equals("false")) {
				// The plugin kind comes from the id prefix: "03" refreshes fonts, "04" goes to the
				// voice dialog, and any other prefix does nothing.
				if (pluginId.startsWith("03")) {
					LocalFontManager.getInstance().refresh(PluginPaths.fontDirectory);
					this.activity.refreshFontItems();
				} else if (pluginId.startsWith("04") && CMActivity.getCurrentActivity() instanceof ReaderSettingMoreActivity) {
					try {
						// Any exception while building the plugin info or the dialog is printed
						// and swallowed, so no dialog appears.
						PluginInfoData infoData = PluginManager.createPluginInfo(this.activity.context, pluginId);
						final PluginFinishReaderDialog dialog = new PluginFinishReaderDialog(this.activity.context);
						dialog.setMessage(infoData.nameResId);
						dialog.setOkListener(new PluginDialogConfirmClickListener(this, dialog, pluginId))
								.setCancelListener(new PluginDialogCancelClickListener(this, dialog));
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
