/*
 * Confirm button handler for DownloadConfirmDialog's plugin prompt. After closing the dialog and
 * notifying the confirm callback, it checks for storage and network, then reads the plugin's
 * status. An installable plugin is handed off by broadcast for install or unzip. A plugin already
 * usable or in use is left alone. Any other status starts a plugin-list query through
 * PluginListPresenter.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.StorageUtil;

final class PluginInstallClickListener implements View.OnClickListener {
	final DownloadConfirmDialog reader;
	private final CustomAlertDialog dialog;

	PluginInstallClickListener(DownloadConfirmDialog reader, CustomAlertDialog dialog) {
		super();
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if(this.reader.callback != null) {
			// The callback fires before the SD card and network checks, so it runs even when the
			// action stops there.
			this.reader.callback.onConfirm();
		}

		if(!StorageUtil.isSdCardAvailable()) {
			Toast.makeText(this.reader.activity, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
		}
		else if(!NetState.getInstance().isConnected()) {
			Toast.makeText(this.reader.activity, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
		}
		else {
			// The status is read fresh on each click and stored on the dialog.
			this.reader.pluginInfo = PluginManager.createPluginInfo(this.reader.activity, this.reader.pluginId);
			if(this.reader.pluginInfo.status != PluginStatus.CAN_INSTALL) {
				if(this.reader.pluginInfo.status == PluginStatus.CAN_USE || this.reader.pluginInfo.status == PluginStatus.USING) {
					return;
				}

				// File suffix and result handler are set on the dialog for the download; a type
				// not listed keeps the earlier values.
				switch(this.reader.pluginInfo.pluginType) {
					case APK_PLUG_IN:
						this.reader.fileSuffix = "apk";
						this.reader.resultHandler = PluginInfo.handler;
						break;
					case FONT:
						this.reader.fileSuffix = "zip";
						this.reader.resultHandler = FontManagement.progressHandler;
						break;
					case ZIP_PLUG_IN:
						this.reader.fileSuffix = "zip";
						this.reader.resultHandler = PluginInfo.handler;
						break;
					default:
						break;
				}

				// PluginListPresenter matches by id prefix, and its result comes back to the
				// dialog's handler.
				new PluginListPresenter(this.reader.handler, this.reader.pluginId, this.reader.pluginInfo.pluginType).sendDefault();
				return;
			}

			switch(this.reader.pluginInfo.pluginType) {
				case APK_PLUG_IN: {
					Intent intent = new Intent("PLUGIN_INSTALL_ACTIONcom.andreader.prein");
					intent.putExtra("APK_PATH", this.reader.pluginInfo.setupFilePath);
					this.reader.activity.sendBroadcast(intent);
					return;
				}
				case FONT:
				case ZIP_PLUG_IN: {
					// Font and zip plugins share one unzip broadcast carrying the archive path,
					// target folder and plugin id.
					Intent unzipIntent = new Intent("PLUGIN_UNZIP_ACTIONcom.andreader.prein");
					unzipIntent.putExtra("ZIP_PATH", this.reader.pluginInfo.setupFilePath);
					unzipIntent.putExtra("UNZIP_PATH", "/data/data/com.taltato.prein/Plugins/");
					unzipIntent.putExtra("PLUGIN_ID_TAG", this.reader.pluginInfo.pluginId);
					this.reader.activity.sendBroadcast(unzipIntent);
					return;
				}
				default: {
					return;
				}
			}

		}
	}
}
