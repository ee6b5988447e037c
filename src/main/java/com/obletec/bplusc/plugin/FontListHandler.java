/*
 * Receives plugin list replies for the font screen. With arg1 0 the list in obj is stored in
 * FontManagement.pluginInfos, any item parked in pendingItem by a tap gets its download started,
 * and the list is reported. With arg1 7071 an error dialog opens, and its retry callback,
 * FontLoginRetryCallback, asks the loader to send the request again. Other arg1 values are
 * ignored.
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

final class FontListHandler extends Handler {
    final FontManagement fontManagement;

    FontListHandler(FontManagement fontManagement) {
        this.fontManagement = fontManagement;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
        case 0:
            fontManagement.pluginInfos = (ArrayList<PluginInfoData>) msg.obj;
            // pendingItem is set by FontClickListener when a download was asked for before the
            // list existed.
            if (this.fontManagement.pendingItem != null)
                FontManagement.startDownload(this.fontManagement, this.fontManagement.pendingItem);
            if (FontManagement.pluginLayouts != null) {
                PluginInfoData itemInfo;
                for (RelativeLayout itemInflater : (Collection<RelativeLayout>) FontManagement.pluginLayouts.values()) {
                    itemInfo = (PluginInfoData) itemInflater.getTag();
                    for (PluginInfoData inflater : (List<PluginInfoData>) this.fontManagement.pluginInfos) {
                        if (inflater.pluginId.startsWith(itemInfo.pluginId)) {
                            // 版本比较结果未被使用
                            inflater.versionName.equals(itemInfo.versionName);
                        }
                    }
                }
            }
            FontManagement.reportPluginInfos(fontManagement.pluginInfos);
            break;
        case 7071:
            // A new 7071 error dialog is shown only when dismissDialogs returns false.
            if (!ErrorDialogManager.dismissDialogs(this.fontManagement)) {
                ErrorDialogManager exManager = new ErrorDialogManager(this.fontManagement);
                String excode = "7071";
                exManager.showError(excode, new FontLoginRetryCallback(this));
            }
            break;
        default:
            break;
        }
    }
}
