/*
 * Receives plugin list replies for the TTS screen. With arg1 0 the list in obj becomes
 * TTSManagement.pluginInfoList, an item held in currentItem has its download started, and the list
 * is logged. With arg1 7071 an error dialog opens, and its retry callback,
 * PluginLoginRetryCallback, resends the list request after login. Other arg1 values are ignored.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class PluginListHandler extends Handler {
    final TTSManagement ttsManagement;

    PluginListHandler(TTSManagement ttsManagement) {
        this.ttsManagement = ttsManagement;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
        case 0:
            ttsManagement.pluginInfoList = (ArrayList<PluginInfoData>) msg.obj;
            // An item already held in currentItem gets its download started against the fresh
            // list.
            if (ttsManagement.currentItem != null)
                TTSManagement.startDownload(ttsManagement, ttsManagement.currentItem);
            if (TTSManagement.pluginLayouts != null) {
                PluginInfoData info;
                for (RelativeLayout itemInflater : (Collection<RelativeLayout>) TTSManagement.pluginLayouts.values()) {
                    info = (PluginInfoData) itemInflater.getTag();
                    for (PluginInfoData newInfo : (List<PluginInfoData>) ttsManagement.pluginInfoList) {
                        if (newInfo.pluginId.startsWith(info.pluginId)) {
                            // 版本比较结果未被使用
                            newInfo.versionName.equals(info.versionName);
                        }
                    }
                }
            }
            TTSManagement.logPluginList(ttsManagement.pluginInfoList);
            break;
        case 7071:
            // A new 7071 error dialog is shown only when dismissDialogs returns false.
            if (!ErrorDialogManager.dismissDialogs(ttsManagement)) {
                ErrorDialogManager exManager = new ErrorDialogManager(ttsManagement);
                String excode = "7071";
                exManager.showError(excode, new PluginLoginRetryCallback(this));
            }
            break;
        default:
            break;
        }
    }
}
