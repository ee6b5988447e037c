/*
 * Long-click handler for the plugin detail row that offers removal based on status. Installed or
 * updatable plugins open the zip delete dialog with type 2 or the APK uninstall, while
 * ready-to-install, paused and installing plugins open the dialog with type 1. It returns false
 * only when no plugin data is loaded, so every other long click is consumed, even when the status
 * triggers nothing.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;

final class PluginItemLongClickListener implements View.OnLongClickListener
{
    final PluginInfo pluginInfo;

    PluginItemLongClickListener( PluginInfo pluginInfo )
    {
        this.pluginInfo = pluginInfo;
    }

    public final boolean onLongClick( View view )
    {
        if (pluginInfo.pluginData == null)
        {
            return false;
        }

        switch (pluginInfo.pluginData.status)
        {
        case CAN_DOWNLOAD:// 可下载
            break;
        case CAN_USE:// 可使用
        // CAN_UPDATE is grouped with installed states here, while the click handler starts a
        // download for it.
        case CAN_UPDATE:
        case USING:// 已使用
            if (pluginInfo.pluginData.pluginType == PluginType.ZIP_PLUG_IN)
            {
                DeletePluginDialogFragment pluginDeletDialog = new DeletePluginDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                pluginDeletDialog.setArguments(bundle);
                pluginDeletDialog.show(pluginInfo.getSupportFragmentManager(), "dialog");
            }
            else if (pluginInfo.pluginData.pluginType == PluginType.APK_PLUG_IN)
            {
                PluginManager.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
            }
            break;
        case CAN_INSTALL:
        case PAUSE:
        case INSTALLING:
            DeletePluginDialogFragment pluginDeletDialog = new DeletePluginDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            pluginDeletDialog.setArguments(bundle);
            pluginDeletDialog.show(pluginInfo.getSupportFragmentManager(), "dialog");
            break;
        case WAITING:
        default:
            break;
        }
        return true;
    }
}
