/*
 * Receiver that follows the shown plugin's APK package and the unzip-completed broadcast. The
 * package name is the intent data after its first 8 characters, so "package:com.x" yields "com.x",
 * and only the plugin's own package is handled. Adding it shows USING, zeroes progress, deletes
 * the setup file and download config and logs a statistics event. Removing it clears installed,
 * shows CAN_DOWNLOAD and deletes the setup file.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.StatisticsHelper;

final class PluginPackageReceiver extends BroadcastReceiver
{
    final PluginInfo pluginInfo;

    PluginPackageReceiver( PluginInfo pluginInfo )
    {
        this.pluginInfo = pluginInfo;
    }

    public final void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        String str = intent.getDataString().substring(8);
        // pluginData is read without a check, so it must be set before any broadcast arrives.
        if (str.equals(pluginInfo.pluginData.packageName))
        {
            if (action.equals("android.intent.action.PACKAGE_ADDED"))
            {
                PluginInfo.updateStatusView(PluginStatus.USING);
                pluginInfo.pluginData.downloadedSize = "0.0";
                PluginManager.deletePluginFiles(pluginInfo.pluginData.setupFilePath);
                HttpUtils.removeConfig(pluginInfo.pluginData.pluginId);

                // 应用安装统计
                StatisticsHelper.onEvent(context, "person_settings_plugs_installOffice");

            }
            else if (action.equals("android.intent.action.PACKAGE_REMOVED"))
            {
                pluginInfo.pluginData.installed = false;
                PluginInfo.updateStatusView(PluginStatus.CAN_DOWNLOAD);
                PluginManager.deletePluginFiles(pluginInfo.pluginData.setupFilePath);
            }
            else if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein"))
            // 广播接收解压成功，然后更新当前页面中的安装为使用
            {
                // This shows CAN_USE, while PluginInfoUnzipReceiver shows USING for the same action.
                PluginInfo.updateStatusView(PluginStatus.CAN_USE);
            }
        }
    }
}
