/*
 * Handles messages for PluginManagement, choosing the action by arg1. With arg1 0 the message
 * carries the plugin list: the list is stored on the screen, a builder rebuilds each entry, and
 * the office row badge is refreshed when a listed 0204 version differs from the installed one.
 * With arg1 7071 an error dialog with a retry callback is shown, unless dismissDialogs reports
 * that a dialog was closed.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;

final class TtsManagementHost extends Handler {
    final PluginManagement management;


    TtsManagementHost(PluginManagement pluginManagement) {
        this.management = pluginManagement;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message != null) {
            switch (message.arg1) {
                case 0:
                    // message.obj must be an ArrayList of PluginInfoData. It replaces
                    // management.pluginFiles.
                    this.management.pluginFiles = (ArrayList) message.obj;
                    Iterator it = this.management.pluginFiles.iterator();
                    while (it.hasNext()) {
                        PluginInfoData pluginInfoData = (PluginInfoData) it.next();
                        AbsPluginBuilder createPluginBuilder = PluginManager.createPluginBuilder(pluginInfoData.pluginId);
                        if (createPluginBuilder != null) {
                            // management.pluginInfo is overwritten for each entry that has a
                            // builder. An entry without a builder is compared against the previous
                            // entry's build.
                            this.management.pluginInfo = createPluginBuilder.buildPluginInfo(this.management);
                        }
                        // For example, a listed 0204 with versionName "2.0" against an installed
                        // "1.0" refreshes the badge. Equal names, or a null on either side, skip
                        // it.
                        if (this.management.pluginInfo != null && pluginInfoData.pluginId.startsWith(this.management.pluginInfo.pluginId) && this.management.pluginInfo.versionName != null && pluginInfoData.versionName != null && !pluginInfoData.versionName.equals(this.management.pluginInfo.versionName) && pluginInfoData.pluginId.equals("0204")) {
                            this.management.refreshOfficeBadge();
                            AppPreferences.setClickUpdateButton(false);
                            // This break leaves the while loop, so at most one badge refresh
                            // happens per message.
                            break;
                        }
                    }
                    break;
                case 7071:
                    // The error dialog is shown only when dismissDialogs returns false.
                    if (!ErrorDialogManager.dismissDialogs(this.management)) {
                        new ErrorDialogManager(this.management).showError("7071", new LoginRetryCallback(this));
                        break;
                    }
                    break;
            }
        }
    }
}
