/*
 * Broadcast receiver on the plugin detail screen that applies unzip results for the zip plugins
 * 0203 and 0202, which log the installPDF and installVideo events. It acts only while
 * PluginInfo.pluginLayout exists, and only when the broadcast id equals the id tagged on that row,
 * so results for other plugins are ignored. A "true" result marks the plugin installed, shows
 * USING and logs a statistics event. A "false" result clears installed, zeroes the downloaded size
 * and shows CAN_DOWNLOAD.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StatisticsHelper;

final class PluginInfoUnzipReceiver extends BroadcastReceiver
{
    final PluginInfo pluginInfo;

    PluginInfoUnzipReceiver( PluginInfo pluginInfo )
    {
        this.pluginInfo = pluginInfo;
    }

    public final void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        String pluginIsSucc = intent.getStringExtra("PLUGIN_IS_SUCCESS");

        if (PluginInfo.pluginLayout != null)
        {
            PluginInfoData pluginData = (PluginInfoData)PluginInfo.pluginLayout.getTag();
            // Missing or empty extras, or a row without tagged data, stop handling before the
            // action is read.
            if (pluginId == null || pluginId.equals("") || pluginIsSucc == null || pluginIsSucc.equals("")
                    || pluginData == null)
            {
                return;
            }
            if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein"))
            {
                if (pluginIsSucc.equals("true"))
                {
                    if (pluginId.equals("0203") && pluginData.pluginId.equals("0203"))
                    // 本插件
                    {
                        // The id check reads the row's tagged data while the update writes
                        // pluginInfo.pluginData, so the two must describe the same plugin.
                        pluginInfo.pluginData.installed = true;
                        PluginInfo.updateStatusView(PluginStatus.USING);
                        StatisticsHelper.onEvent(context, "person_settings_plugs_installPDF");
                    }
                    else if (pluginId.equals("0202")
                            && pluginData.pluginId.equals("0202"))
                    {
                        pluginInfo.pluginData.installed = true;
                        PluginInfo.updateStatusView(PluginStatus.USING);
                        StatisticsHelper.onEvent(context, "person_settings_plugs_installVideo");
                    }
                }
                else if (pluginIsSucc.equals("false"))
                {
                    if (pluginId.equals("0203") && pluginData.pluginId.equals("0203"))
                    {
                        pluginInfo.pluginData.installed = false;
                        // Progress is zeroed together with installed = false, so the row returns
                        // to its never-downloaded state.
                        pluginInfo.pluginData.downloadedSize = "0.0";
                        PluginInfo.updateStatusView(PluginStatus.CAN_DOWNLOAD);
                    }
                    else if (pluginId.equals("0202")
                            && pluginData.pluginId.equals("0202"))
                    {
                        pluginInfo.pluginData.installed = false;
                        pluginInfo.pluginData.downloadedSize = "0.0";
                        PluginInfo.updateStatusView(PluginStatus.CAN_DOWNLOAD);
                    }
                }
            }
        }
    }
}
