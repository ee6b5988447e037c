/*
 * Click handler for the plugin detail row that drives its status machine from pluginData.status.
 * Download and update start a download after the SD card and network checks; downloading,
 * installing and waiting pause; pause resumes; installed plugins go to removal; and a ready file
 * is installed. Most branches set the status and then reach the shared updateStatusView call at
 * the end, while refused clicks return before it. fileSuffix and lastTime are stored on the
 * PluginInfo activity for later calls.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.StorageUtil;

final class PluginItemClickListener implements View.OnClickListener
{
    final PluginInfo pluginInfo;

    PluginItemClickListener( PluginInfo pluginInfo )
    {
        this.pluginInfo = pluginInfo;
    }

    public final void onClick( View view )
    {
        if (pluginInfo.pluginData != null)
        {

            switch (pluginInfo.pluginData.status)
            {
            case CAN_DOWNLOAD:// 可下载
            case CAN_UPDATE:
            {
                // fileSuffix is set before the checks below, so it changes even when the download
                // is then refused.
                switch (pluginInfo.pluginData.pluginType)
                {
                case ZIP_PLUG_IN:
                    pluginInfo.fileSuffix = "zip";
                    break;
                case APK_PLUG_IN:
                    pluginInfo.fileSuffix = "apk";
                    break;
                default:
                    break;
                }
                // Both checks return before the status changes, so a refused click leaves the row
                // and its view as they were.
                if (!StorageUtil.isSdCardAvailable())
                {
                    Toast.makeText(pluginInfo, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetState.getInstance().isConnected())// 判断网络是否连接，若没有连接则提示
                {
                    Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;
                // With no server plugin list yet, status polling is started before the download.
                if (pluginInfo.pluginList != null)
                    PluginInfo.startDownload(pluginInfo);
                else
                {
                    pluginInfo.startStatusPolling();
                    PluginInfo.startDownload(pluginInfo);
                }
                break;
            }
            // Downloading and installing both switch to PAUSE and stop the transfer through
            // pauseDownload.
            case DOWNLOADING:// 下载中
                pluginInfo.pluginData.status = PluginStatus.PAUSE;
                PluginInfo.pauseDownload(pluginInfo);
                break;
            case INSTALLING:// 安装中
                pluginInfo.pluginData.status = PluginStatus.PAUSE;
                PluginInfo.pauseDownload(pluginInfo);
                break;
            // Zip plugins open the delete dialog with type 2, while APK plugins go to the system
            // uninstall; the final redraw then shows the unchanged status.
            case CAN_USE:// 可使用
            case USING:// 已使用
                switch (pluginInfo.pluginData.pluginType)
                {
                case ZIP_PLUG_IN:
                    DeletePluginDialogFragment pluginDeletDialog = new DeletePluginDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    pluginDeletDialog.setArguments(bundle);
                    pluginDeletDialog.show(pluginInfo.getSupportFragmentManager(), "dialog");
                    pluginInfo.fileSuffix = "zip";
                    break;
                case APK_PLUG_IN:
                    PluginManager.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
                    pluginInfo.fileSuffix = "apk";
                    break;
                default:
                    break;
                }
                break;
            case PAUSE:
            {
                // Resuming needs only the network check; the SD card is not checked on this path.
                if (!NetState.getInstance().isConnected())// 判断网络是否连接，若没有连接则提示
                {
                    Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;
                PluginInfo.startDownload(pluginInfo);
                break;
            }
            // A queued download is paused the same way as a running one.
            case WAITING:
            {
                pluginInfo.pluginData.status = PluginStatus.PAUSE;
                PluginInfo.pauseDownload(pluginInfo);
                break;
            }
            case CAN_INSTALL:// 可安装
            {
                // Clicks within 10000 ms of the last accepted install click are ignored; for
                // example, a second click 4 s after the first does nothing and returns without a
                // redraw.
                if (System.currentTimeMillis() - pluginInfo.lastTime > 10000) // 10秒内的重复点击不处理
                {
                    pluginInfo.lastTime = System.currentTimeMillis();
                    // 没有安装文件路径时，由下载地址拼出路径
                    if (pluginInfo.pluginData.setupFilePath == null)
                    {
                        if (pluginInfo.pluginData.updateUrl != null)
                        {
                            String suffix = ".apk";
                            switch (pluginInfo.pluginData.pluginType)
                            {
                            case ZIP_PLUG_IN:
                                suffix = ".zip";
                                break;
                            default:
                                break;
                            }
                            // The path is rootPath + "com.taltato.prein/Books/" + hash of the
                            // URL + the extension of the plugin type. The install below then uses it.
                            pluginInfo.pluginData.setupFilePath = StorageUtil.rootPath + "com.taltato.prein/Books/"
                                    + HttpUtils.hashOf(pluginInfo.pluginData.updateUrl) + suffix;
                        }
                        else
                        {
                            // With neither a path nor a URL the row falls back to CAN_DOWNLOAD,
                            // and the install below is skipped because setupFilePath stays null.
                            PluginInfo.updateStatusView(PluginStatus.CAN_DOWNLOAD);
                        }
                    }
                    if (pluginInfo.pluginData.setupFilePath != null)
                    // 触发安装插件事件
                    {
                        switch (pluginInfo.pluginData.pluginType)
                        {
                        case ZIP_PLUG_IN:
                            // Zip plugins are unzipped by broadcast carrying the archive path,
                            // target folder and plugin id; the status later changes through the
                            // receivers for the unzip-completed action.
                            Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.andreader.prein");
                            intent.putExtra("ZIP_PATH", pluginInfo.pluginData.setupFilePath);
                            intent.putExtra("UNZIP_PATH", "/data/data/com.taltato.prein/Plugins/");
                            intent.putExtra("PLUGIN_ID_TAG", pluginInfo.pluginData.pluginId);
                            // The broadcast is skipped when no context is available.
                            if (HttpUtils.getContext() != null)
                                HttpUtils.getContext().sendBroadcast(intent);
                            break;
                        case APK_PLUG_IN:
                            PluginInfo.installApk(pluginInfo, pluginInfo.pluginData.setupFilePath);
                            break;

                        default:
                            break;
                        }
                        // This break leaves the outer status switch, so a triggered install still
                        // reaches the final redraw; the skipped cases return on the line below.
                        break;
                    }
                }
                return;
            }
            default:
                break;
            }

            // Shared redraw for every branch that reaches here, showing the status set above.
            PluginInfo.updateStatusView(pluginInfo.pluginData.status);

        }

    }
}
