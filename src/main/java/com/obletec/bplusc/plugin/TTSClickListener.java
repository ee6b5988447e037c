/*
 * Handles clicks on TTS plugin rows, whose tag holds the row's PluginInfoData. The click moves the
 * plugin's status one step (start, pause, resume, install, update, or use) and calls the matching
 * TTSManagement action. It then redraws the row from the new status. Checks for SD card and
 * network, and a 10-second gap between install broadcasts, can stop the click before any status
 * changes.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;

final class TTSClickListener implements View.OnClickListener{
	final TTSManagement ttsManagement;
	TTSClickListener(TTSManagement management) {
		ttsManagement = management;
    }
    
	@Override
	public final void onClick(View view) {
		final PluginInfoData pluginData = (PluginInfoData)view.getTag();
		// A row without plugin data ignores the click.
		if (pluginData == null) {
		    return;
		}
		switch (pluginData.status) {
			case CAN_DOWNLOAD:
				// A new download needs both an SD card and a network connection; a failed check
				// shows a toast and leaves the status at CAN_DOWNLOAD.
				if (!StorageUtil.isSdCardAvailable()) {
					Toast.makeText(ttsManagement,
							R.string.plug_in_no_sdcard_alert,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!NetState.getInstance().isConnected()) {
					Toast.makeText(
							ttsManagement,
							ttsManagement
									.getString(R.string.network_error_hint),
							Toast.LENGTH_SHORT).show();
					return;
				}
				pluginData.status = PluginStatus.DOWNLOADING;
				// With no plugin list loaded yet, the row is saved in currentItem and the list is
				// loaded first instead of starting the download now.
				if (ttsManagement.pluginInfoList != null) {
					TTSManagement.startDownload(ttsManagement, (RelativeLayout) view);
				} else {
					ttsManagement.currentItem = (RelativeLayout) view;
					ttsManagement.loadPlugins();
				}
				// Only the male (0401) and female (0402) voices record a tracking event, and the
				// event id is kept in lastPluginId.
				if (pluginData.pluginId.equals("0401")) {
				    ttsManagement.lastPluginId = "set_pm_TTS_man";
				    ttsManagement.startTrackOnEvent(ttsManagement.lastPluginId, "");
				}else if(pluginData.pluginId.equals("0402")){
				    ttsManagement.lastPluginId = "set_pm_TTS_woman";
				    ttsManagement.startTrackOnEvent(ttsManagement.lastPluginId, "");
				}
				break;
			case DOWNLOADING:
				// Downloading, waiting and installing all switch to PAUSE in the same way.
				pluginData.status = PluginStatus.PAUSE;
				TTSManagement.pauseDownload(ttsManagement, (RelativeLayout) view);
				break;
			case WAITING:
				pluginData.status = PluginStatus.PAUSE;
				TTSManagement.pauseDownload(ttsManagement, (RelativeLayout) view);
				break;

			case INSTALLING:
				pluginData.status = PluginStatus.PAUSE;
				TTSManagement.pauseDownload(ttsManagement, (RelativeLayout) view);
				break;
			case PAUSE:
				// Resuming needs a network connection; without one the status stays PAUSE.
				if (!NetState.getInstance().isConnected()) {
					Toast.makeText(
							ttsManagement,
							ttsManagement
									.getString(R.string.network_error_hint),
							Toast.LENGTH_SHORT).show();
					return;
				}
				pluginData.status = PluginStatus.DOWNLOADING;
				TTSManagement.startDownload(ttsManagement, (RelativeLayout) view);
				break;

			case CAN_INSTALL:
			    // Install broadcasts are at least 10 seconds apart: a click at t sends one, a
			    // click at t+4000 ms returns without sending or redrawing.
			    if (System.currentTimeMillis() - ttsManagement.lastActionTime > 10000) {
			        ttsManagement.lastActionTime = System.currentTimeMillis();
			        Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.andreader.prein");
			        intent.putExtra("ZIP_PATH", pluginData.setupFilePath);
			        intent.putExtra("UNZIP_PATH", PluginPaths.ttsDirectory);
	                intent.putExtra("PLUGIN_ID_TAG", pluginData.pluginId);
	                if (HttpUtils.getContext() != null) {
	                    HttpUtils.getContext().sendBroadcast(intent);
	                }
			    }else{
			    	return;
			    }
			    break;

			case CAN_UPDATE:
				pluginData.status = PluginStatus.DOWNLOADING;
				TTSManagement.onStatusRefreshed();
				break;
			case CAN_USE:
				// Returns before updateItemStatus, so the row is not redrawn for USING here.
				pluginData.status = PluginStatus.USING;
				return;

		}
		// Statuses with no case, such as USING, reach here unchanged and the row is redrawn with
		// its current status.
		TTSManagement.updateItemStatus((RelativeLayout)view, pluginData.status);
	}
}
