/*
 * Listens for the unzip-completed broadcast and updates the TTS screen when a voice plugin archive
 * has been unpacked. The plugin id and a "true" or "false" string arrive as extras. Ids 0401 and
 * 0402 get their PluginInfoData and item view set to USING on success, or reset to CAN_DOWNLOAD on
 * failure. After a successful unzip of any 04 id, if a reader is open or TTS should start on
 * launch, a dialog is offered whose buttons are handled by ReadOpenClickListener and
 * DismissClickListener.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 解压插件action接收器
 */
final class PluginUnzipReceiver extends BroadcastReceiver {
    final TTSManagement ttsManagement;

    PluginUnzipReceiver(TTSManagement ttsManagement) {
        this.ttsManagement = ttsManagement;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(intent.getAction())) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            if (pluginId == null)
                return;
            // Both extras are required; a missing id or an empty success flag ends processing with
            // no change.
            if (isSuccess == null || isSuccess.equals(""))
                return;
            // The info comes from PluginManager for this id; when it is null, or no layouts exist,
            // the status update below is skipped.
            PluginInfoData maleInfo = PluginManager.createPluginInfo(ttsManagement, pluginId);
            if (TTSManagement.pluginLayouts != null && maleInfo != null) {
                // A flag other than "true" or "false" changes nothing, and ids other than 0401 and
                // 0402 are not updated here.
                if (isSuccess.equals("true")) {
                    if (pluginId.equals("0401")) {
                        maleInfo.installed = true;
                        TTSManagement.updateItemStatus((RelativeLayout) TTSManagement.pluginLayouts .get("0401"), PluginStatus.USING);
                        StatisticsHelper.onEvent(context, "person_settings_plugs_TTS_installMale");
                    } else if (pluginId.equals("0402")) {
                        maleInfo.installed = true;
                        TTSManagement.updateItemStatus((RelativeLayout) TTSManagement.pluginLayouts .get("0402"), PluginStatus.USING);
                        StatisticsHelper.onEvent(context, "person_settings_plugs_TTS_installFemale");
                    }
                } else if (isSuccess.equals("false")) {
                    if (pluginId.equals("0401")) {
                        maleInfo.installed = false;
                        // A failed unzip marks the plugin as not installed, with no downloaded
                        // size, and offers the download again.
                        maleInfo.downloadedSize = "0.0";
                        TTSManagement.updateItemStatus((RelativeLayout) TTSManagement.pluginLayouts .get("0401"), PluginStatus.CAN_DOWNLOAD);
                    } else if (pluginId.equals("0402")) {
                        maleInfo.installed = false;
                        maleInfo.downloadedSize = "0.0";
                        TTSManagement.updateItemStatus((RelativeLayout) TTSManagement.pluginLayouts .get("0402"), PluginStatus.CAN_DOWNLOAD);
                    }
                }
            }

            // The prompt depends only on the id prefix and the flag, so it can appear even when
            // the status update above was skipped.
            if (pluginId.startsWith("04") && isSuccess.equals("true")) {
                if (BookReader.getInstance() != null || LocalBookReader.getInstance() != null
                        || MnPaperReader.getInstance() != null || ttsManagement.startTtsOnLaunch) {
                    // Any exception while building or showing the dialog, a null info included, is
                    // caught and printed, so the receiver still returns normally.
                    try {
                        // 开始阅读
                        PluginFinishReaderDialog dialog = new PluginFinishReaderDialog(ttsManagement);
                        dialog.setMessage(maleInfo.nameResId);
                        dialog.setOkListener(new ReadOpenClickListener(this, dialog, pluginId))
                                .setCancelListener(new DismissClickListener(this, dialog));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
