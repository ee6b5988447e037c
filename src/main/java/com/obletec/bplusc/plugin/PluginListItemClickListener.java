/*
 * Opens the PluginInfo screen for the tapped row's plugin id and ignores repeated taps within one
 * second. The debounce timestamp and the tracking id are fields on PluginManagement, shared with
 * that screen.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class PluginListItemClickListener implements View.OnClickListener {
    final PluginManagement management;


    PluginListItemClickListener(PluginManagement pluginManagement) {
        this.management = pluginManagement;
    }

    @Override
    public final void onClick(View view) {
        // For example, with timestamp 4500, a tap at 5200 is 700 ms later and is dropped. A tap at
        // 5600 passes and becomes the new timestamp.
        if (System.currentTimeMillis() - this.management.timestamp > 1000) {
            this.management.timestamp = System.currentTimeMillis();
            PluginInfoData pluginInfoData = (PluginInfoData) view.getTag();
            // Only ids 0203 and 0204 are tracked. Other ids leave management.pluginId as it was.
            if (pluginInfoData.pluginId.equals("0203")) {
                this.management.pluginId = "set_pm_pdf";
                this.management.startTrackOnEvent(this.management.pluginId, "");
            } else if (pluginInfoData.pluginId.equals("0204")) {
                this.management.pluginId = "set_pm_office";
                this.management.startTrackOnEvent(this.management.pluginId, "");
            }
            Intent intent = new Intent(this.management, PluginInfo.class);
            intent.putExtra("PLUGIN_ID_TAG", pluginInfoData.pluginId);
            this.management.startActivityForResult(intent, 0);
        }
    }
}
