package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Updates the plugin list rows when UnzipTask broadcasts completion.
 */
final class PluginInstallCompleteReceiver extends BroadcastReceiver {
    final PluginManagement management;


    PluginInstallCompleteReceiver(PluginManagement pluginManagement) {
        this.management = pluginManagement;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("PLUGIN_ID_TAG");
            String stringExtra2 = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // A missing or empty success flag, or "false", leaves the list untouched. Any other
            // value counts as success. A null id changes nothing either.
            if (stringExtra2 != null && !stringExtra2.equals("")) {
                if (!stringExtra2.equals("false") && stringExtra != null) {
                    if (stringExtra.equals("0202")) {
                        PluginInfoData pluginInfoData = (PluginInfoData) this.management.videoItem.getTag();
                        TextView textView = (TextView) this.management.videoItem.findViewById(R.id.plugin_item_status);
                        // installed is set on the tag object itself, so later clicks on this row
                        // see the new state without rebuilding the list.
                        pluginInfoData.installed = true;
                        textView.setText(R.string.plug_in_manage_status_installed);
                        ((ImageView) this.management.videoItem.findViewById(R.id.plugin_item_icon)).setBackgroundDrawable(ResourceHelper.getDrawable(pluginInfoData.iconResId));
                    } else if (stringExtra.equals("0203")) {
                        PluginInfoData pluginInfoData2 = (PluginInfoData) this.management.pdfItem.getTag();
                        TextView textView2 = (TextView) this.management.pdfItem.findViewById(R.id.plugin_item_status);
                        pluginInfoData2.installed = true;
                        textView2.setText(R.string.plug_in_manage_status_installed);
                        ((ImageView) this.management.pdfItem.findViewById(R.id.plugin_item_icon)).setBackgroundDrawable(ResourceHelper.getDrawable(pluginInfoData2.iconResId));
                    } else if (stringExtra.equals("0402") || stringExtra.equals("0401")) {
                        this.management.refreshTtsItem();
                    }
                }
            }
        }
    }
}
