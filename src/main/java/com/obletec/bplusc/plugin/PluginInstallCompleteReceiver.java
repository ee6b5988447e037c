/*
 * Marks a plugin row as installed on the management screen when an unzip-complete broadcast
 * arrives. The receiver holds the PluginManagement that created it and writes straight into that
 * screen's row views, so it should only be registered while the video and pdf item views exist.
 * Ids 0202 and 0203 update their rows in place, ids 0401 and 0402 hand off to refreshTtsItem, and
 * any other id is ignored.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class PluginInstallCompleteReceiver extends BroadcastReceiver {
    final PluginManagement management;


    PluginInstallCompleteReceiver(PluginManagement pluginManagement) {
        this.management = pluginManagement;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action string must match the one UnzipTask broadcasts.
        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(intent.getAction())) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String success = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // A missing or empty success extra means no install result was reported, so nothing
            // changes.
            if (success != null && !success.equals("")) {
                // Any value other than "false" counts as success, for example "true".
                if (!success.equals("false") && pluginId != null) {
                    if (pluginId.equals("0202")) {
                        // The row's tag must hold its PluginInfoData. Setting installed on that
                        // shared object keeps later clicks on the row consistent with the new
                        // status text.
                        PluginInfoData videoInfoData = (PluginInfoData) this.management.videoItem.getTag();
                        TextView videoStatusText = (TextView) this.management.videoItem.findViewById(R.id.plugin_item_status);
                        videoInfoData.installed = true;
                        videoStatusText.setText(R.string.plug_in_manage_status_installed);
                        ((ImageView) this.management.videoItem.findViewById(R.id.plugin_item_icon)).setBackgroundDrawable(ResourceHelper.getDrawable(videoInfoData.iconResId));
                    } else if (pluginId.equals("0203")) {
                        PluginInfoData pdfInfoData = (PluginInfoData) this.management.pdfItem.getTag();
                        TextView pdfStatusText = (TextView) this.management.pdfItem.findViewById(R.id.plugin_item_status);
                        pdfInfoData.installed = true;
                        pdfStatusText.setText(R.string.plug_in_manage_status_installed);
                        ((ImageView) this.management.pdfItem.findViewById(R.id.plugin_item_icon)).setBackgroundDrawable(ResourceHelper.getDrawable(pdfInfoData.iconResId));
                    } else if (pluginId.equals("0402") || pluginId.equals("0401")) {
                        this.management.refreshTtsItem();
                    }
                }
            }
        }
    }
}
