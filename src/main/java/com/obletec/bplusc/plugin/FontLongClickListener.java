/*
 * Opens the delete confirmation for a font item on a long press. The item view is stored in
 * FontManagement.pendingItem and a DeletePluginDialogFragment is shown. It gets "type" 1 for an
 * item that is paused, installing or ready to install, and type 2 for one that can be updated,
 * used or is in use. The type picks the dialog's message and is passed back on confirm.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class FontLongClickListener implements View.OnLongClickListener {
    final FontManagement fontManagement;

    FontLongClickListener(FontManagement fontManagement) {
        this.fontManagement = fontManagement;
    }

    @Override
    public final boolean onLongClick(View v) {
        PluginInfoData longClickInfo = (PluginInfoData) v.getTag();
        boolean result;

        // Without tag data the long press is reported as not consumed.
        if (longClickInfo == null)
            result = false;
        else {
            // CAN_DOWNLOAD, WAITING and DOWNLOADING open nothing, yet the press still counts as
            // consumed because result becomes true below.
            switch (longClickInfo.status) {
                case CAN_DOWNLOAD://可下载
                    break;
                case WAITING://待下载
                    break;
                case DOWNLOADING://下载中
                    break;
                case INSTALLING://安装中
                case PAUSE: {//暂停
                	fontManagement.pendingItem = (RelativeLayout) v;
               	   	DeletePluginDialogFragment deletePluginDialog = new DeletePluginDialogFragment();
               	   	Bundle bundle = new Bundle();
               	   	bundle.putInt("type", 1);
               	   	deletePluginDialog.setArguments(bundle);
               	   	deletePluginDialog.show(fontManagement.getSupportFragmentManager(), "dialog");
                	break;
                  }
                case CAN_INSTALL://可安装
                	fontManagement.pendingItem = (RelativeLayout) v;
                	DeletePluginDialogFragment deleteDialog = new DeletePluginDialogFragment();
                	Bundle delBundle = new Bundle();
                	delBundle.putInt("type", 1);
                	deleteDialog.setArguments(delBundle);
                	deleteDialog.show(fontManagement.getSupportFragmentManager(), "dialog");
                	break;
                case CAN_UPDATE://可更新
                case CAN_USE://可点击使用
                case USING://使用中
                	fontManagement.pendingItem = (RelativeLayout) v;
                	DeletePluginDialogFragment pluginDialog = new DeletePluginDialogFragment();
                	Bundle pluginBundle = new Bundle();
                	pluginBundle.putInt("type", 2);
                	pluginDialog.setArguments(pluginBundle);
                	pluginDialog.show(fontManagement.getSupportFragmentManager(), "dialog");
                	break;
            }
            result = true;
        }
        return result;
    }
}
