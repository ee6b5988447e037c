/*
 * Reacts to a tap on a font item by moving the PluginInfoData in the view's tag through its status
 * cycle: start or resume a download, pause it, send an unzip broadcast or apply the font.
 * Downloads go through FontManagement.startDownload. If the plugin list is not loaded yet, the
 * view is parked in pendingItem and the loader is started, so FontListHandler can begin the
 * download later. Most branches end with updateItemStatus painting the new status onto the view.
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
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

final class FontClickListener implements View.OnClickListener {
    final FontManagement fontManagement;

    FontClickListener(FontManagement fontManagement) {
        this.fontManagement = fontManagement;
    }

    @Override
    public final void onClick(View v) {
        PluginInfoData info = (PluginInfoData) v.getTag();

        if (info == null)
            return;
        Logger.debug("plug", "info.plugId:" + info.pluginId);
        // The match ignores case and runs before the status switch, so the default font is tracked
        // on every tap, whatever its status.
        if ("normal".equalsIgnoreCase(info.pluginId)) {
            fontManagement.selectedPluginId = "set_pm_font_default";
            fontManagement.startTrackOnEvent(fontManagement.selectedPluginId, "");
        }

        switch (info.status) {
        case CAN_DOWNLOAD:
            if (!StorageUtil.isSdCardAvailable()) {
                Toast.makeText(this.fontManagement, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(this.fontManagement, this.fontManagement.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            info.status = PluginStatus.DOWNLOADING;
            // pluginInfos is filled by FontListHandler when the list reply arrives; until then the
            // item waits in pendingItem, and FontListHandler starts its download once the list is
            // in.
            if (this.fontManagement.pluginInfos != null) {
                FontManagement.startDownload(this.fontManagement, (RelativeLayout) v);
            } else {
                this.fontManagement.pendingItem = (RelativeLayout) v;
                this.fontManagement.startPluginLoader();
            }
            // Tracking keys exist only for ids 0301, 0302 and 0303; other ids download without an
            // event.
            if (info.pluginId.equals("0301")) {
                fontManagement.selectedPluginId = "set_pm_font_song";
                fontManagement.startTrackOnEvent(fontManagement.selectedPluginId, "");
            } else if (info.pluginId.equals("0302")) {
                fontManagement.selectedPluginId = "set_pm_font_regular";
                fontManagement.startTrackOnEvent(fontManagement.selectedPluginId, "");
            } else if (info.pluginId.equals("0303")) {
                fontManagement.selectedPluginId = "set_pm_font_optimal";
                fontManagement.startTrackOnEvent(fontManagement.selectedPluginId, "");
            }
            break;
        case CAN_INSTALL:
            // Install requests are held to one per 10000 ms. For example, a second tap 4000 ms
            // after the last one returns at once and leaves status and view untouched.
            if (System.currentTimeMillis() - fontManagement.lastActionTime > 10000L) {
                fontManagement.lastActionTime = System.currentTimeMillis();
                // The receiver of this action gets the zip path, the font directory as the unzip
                // target and the plugin id.
                Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.andreader.prein");
                intent.putExtra("ZIP_PATH", info.setupFilePath);
                intent.putExtra("UNZIP_PATH", PluginPaths.fontDirectory);
                intent.putExtra("PLUGIN_ID_TAG", info.pluginId);
                // With no context nothing is sent, but lastActionTime is already updated, so the
                // next attempt is still held back for 10 seconds.
                if (HttpUtils.getContext() != null) {
                	HttpUtils.getContext().sendBroadcast(intent);
                }
            } 
            else
                return;
            break;
        case CAN_UPDATE:
            info.status = PluginStatus.DOWNLOADING;
            FontManagement.startDownload(this.fontManagement, (RelativeLayout) v);
            FontManagement.refreshItemBackgrounds();
            break;
        case CAN_USE:
            info.status = PluginStatus.USING;
            // This branch returns, so updateItemStatus below is not called for this item.
            FontManagement.applyUsedPlugin(info);
            return;
        case DOWNLOADING:
            // DOWNLOADING, INSTALLING and WAITING all become PAUSE through the same pauseDownload
            // call.
            info.status = PluginStatus.PAUSE;
            FontManagement.pauseDownload(this.fontManagement, (RelativeLayout) v);
            break;
        case INSTALLING:
            info.status = PluginStatus.PAUSE;
            FontManagement.pauseDownload(this.fontManagement, (RelativeLayout) v);
            break;
        case PAUSE:
            // Resuming needs a network connection but, unlike a fresh download, no SD card check.
            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(this.fontManagement, this.fontManagement.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            info.status = PluginStatus.DOWNLOADING;
            FontManagement.startDownload(this.fontManagement, (RelativeLayout) v);
            break;
        case WAITING:
            info.status = PluginStatus.PAUSE;
            FontManagement.pauseDownload(this.fontManagement, (RelativeLayout) v);
            break;
        default:
        }
        // Statuses without a case, such as USING, reach this line and repaint the view with their
        // unchanged status.
        FontManagement.updateItemStatus((RelativeLayout) v, info.status);
    }
}
