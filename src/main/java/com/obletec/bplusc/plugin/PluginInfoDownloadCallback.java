/*
 * Handler callback that applies download-progress messages to the plugin shown on the detail
 * screen. Each message carries a ShelfBook under "plugin_down_data" and a download request under
 * "download". For the shown plugin, delete requests remove the stored download config, and other
 * requests copy sizes and path into the PluginInfoData tagged on PluginInfo.pluginLayout, log a
 * tracking event and map readState to a status view. Per Handler.Callback, returning true skips
 * the handler's own handleMessage; this happens for other plugins and for delete requests, while
 * an applied update or a missing row returns false.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.text.NumberFormat;

final class PluginInfoDownloadCallback implements Handler.Callback
{

    public final boolean handleMessage( Message msg )
    {
        boolean continuePass = true;
        downloadContent download = null;
        Bundle bundle = msg.getData();
        ShelfBook sb = (ShelfBook)bundle.getSerializable("plugin_down_data");
        // sb is read without a null check, so every message must carry the ShelfBook extra; only
        // messages whose bookId equals PluginInfo.pluginId are applied.
        if (sb.bookId != null && PluginInfo.pluginId != null
                && sb.bookId.equals(PluginInfo.pluginId))
        {

            download = (downloadContent)bundle.getSerializable("download");

            if (download.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE)
            {
                HttpUtils.removeConfig(sb.bookId);
            }
            else
            {
                if (sb.readState == 3)
                {
                    // 下载完成
                    HttpUtils.getContext();
                    DownloadState.DOWNLOAD_FINISH.ordinal();
                    NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
                    NotificationUtil.reset();
                }

                // Without the detail row there is nowhere to write progress, so the method returns
                // false right away.
                if (PluginInfo.pluginLayout == null)
                    return false;

                PluginInfoData pluginData = (PluginInfoData)PluginInfo.pluginLayout.getTag();

                // ShelfBook fields carry the download data: downloadCount is the amount fetched,
                // ownerId the total size and imageUrl2 the setup file path.
                pluginData.downloadedSize = String.valueOf(sb.downloadCount);
                pluginData.totalSize = sb.ownerId;
                pluginData.setupFilePath = sb.imageUrl2;
                // The event code is CODE_PREFIX followed by errorCodeBase + 9107, and the message
                // records the id, both sizes and the setup path.
                String contentId = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 9107);
                TrackLogger trackLogger = TrackLogger.getInstance();
                HttpUtils.getContext();
                trackLogger.logEvent(new ErrorInfo("Service", contentId),
                        null,
                        "contentID : " + sb.bookId + " downloadSize: " + pluginData.downloadedSize + ",totalSize: "
                                + pluginData.totalSize + ",setupFilePath: " + pluginData.setupFilePath);

                if (pluginData.pluginId.equals("0204"))
                {
                    if (PluginInfo.active)// 判断当前界面是否为本插件界面
                    {
                        // The previously stored size is shown in MB, with a fallback when it does
                        // not parse: 7.581973E06 / 1024 / 1024 is about 7.2307, formatted "7.23M".
                        // A result that formats as "0" leaves the text unchanged; the new total is
                        // then stored and active cleared, so this runs once per activation.
                        double size = StringUtils.parseDouble(AppPreferences.getOfficeSize(), 7.581973E06) / 1024 / 1024;
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        if (nf.format(size) != null && !nf.format(size).equals("0"))
                            PluginInfo.sizeText.setText(nf.format(size) + "M");
                        AppPreferences.setOfficeSize(pluginData.totalSize);
                        PluginInfo.clearActive();
                    }
                }

                // readState 0 shows downloading, 1 shows pause only if the data already says
                // PAUSE, 3 shows CAN_INSTALL except for zip plugins, 4 shows PAUSE, and other
                // values leave the view unchanged.
                switch (sb.readState)
                {
                case 0:
                    PluginInfo.updateStatusView(PluginStatus.DOWNLOADING);
                    break;
                case 1:
                    if (pluginData.status == PluginStatus.PAUSE)
                        PluginInfo.updateStatusView(PluginStatus.PAUSE);// 暂停
                    break;
                case 3:// 下载完成
                    if (sb.bookType != PluginType.ZIP_PLUG_IN.ordinal())
                    {
                        PluginInfo.updateStatusView(PluginStatus.CAN_INSTALL);
                    }
                    break;
                case 4:
                    PluginInfo.updateStatusView(PluginStatus.PAUSE);// 下载失败
                    break;
                }
                continuePass = false;
            }

        }

        return continuePass;
    }
}
