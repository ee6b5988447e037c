/*
 * Drives content, image, plugin and APK download requests for a single DownloadAction. The action
 * picks the request class name, is copied onto each downloadContent request, and decides how the
 * reply is handled. adjustParams records the unzip path and plugin id from the outgoing parameters
 * so that handleResult can use them when the reply arrives. handleResult builds one message, whose
 * what depends on the action and whose arg2 holds the numeric reply code, and attaches either
 * parsed product info or the cached XML document. It may also broadcast an acknowledgement or a
 * plugin install or unzip request, then informs the optional DownloadContentCallback and posts to
 * the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentCallback;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.presenter.parser.DownloadInfoParser;
import com.obletec.bplusc.presenter.parser.DownloadResult;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DownloadContentPresenter extends AbsPresenter
{
    protected final String tag = "DownloadContentPresenter";

    // 下载类别
    public DownloadAction downloadType;

    /**
     * Optional; when set, it is told of every reply that reaches the end of handleResult, with the
     * reply code and pluginId.
     */
    private DownloadContentCallback downloadCallback;

    /**
     * Taken from the UNZIP_PATH parameter on each send that has parameters, possibly as null, and
     * passed on in the plugin unzip broadcast.
     */
    private String unzipPath;

    /**
     * bookId of the downloadData parameter from the latest send that carried one; it keeps its
     * value across sends without it.
     */
    private String pluginId;

    public DownloadContentPresenter(Handler handler, DownloadAction type)
    {
        super(handler);
        this.downloadType = type;
    }

    public DownloadContentPresenter(Handler handler, DownloadAction type, DownloadContentCallback callback)
    {
        super(handler);
        this.downloadType = type;
        this.downloadCallback = callback;
    }

    /**
     * data must not be null, because it is read at once and later becomes the message data.
     * msg.what stays 0 for every action that is not given a code in the switch, including actions
     * the switch does not list at all.
     */
    @Override
    public synchronized void handleResult(String reply, Bundle data)
    {
        data.getByteArray("bytes");
        Message msg = Message.obtain();
        // Path of this request's reply XML, used only when the reply is 2016.
        String filename = this.getCachePath();
        switch (this.downloadType)
        {
        // 正常下载
            case DOWNLOAD_START:
                msg.what = 20;
                break;
            case GENERALIZATION_HTTP:

                ShelfBook downloadData = null;
                try
                {
                    // The original request comes back under reqInfo; any other value, or none,
                    // leaves downloadData null, and exceptions here are ignored.
                    NativeRequest requestInfo = (NativeRequest)data.getSerializable("reqInfo");
                    downloadContent request;
                    if (requestInfo != null && (requestInfo instanceof downloadContent))
                    {
                        request = (downloadContent)requestInfo;
                    }
                    else
                    {
                        request = null;
                    }

                    if (request != null)
                    {
                        downloadData = request.getmDownloadData();
                    }
                }
                catch (Exception e)
                {
                }

                // 响应码既不是0也不是2016时广播ACK
                if (!"0".equalsIgnoreCase(reply) && !"2016".equalsIgnoreCase(reply))
                {
                    // The reply XML is parsed before downloadData is checked, so the parse runs
                    // even when only placeholder ids are sent. contentId carries bookId and
                    // chapterId carries author from the returned ShelfBook.
                    DownloadResult downloadResult = new DownloadInfoParser(this.readCachedDoc()).parseDownloadInfo();
                    Intent intent = new Intent("DOWNLOADCONTENT_ACK_ACTION");
                    Bundle extrasData = new Bundle();
                    if (downloadData == null)
                    {
                        // Without the original download data, every id is the literal string null.
                        extrasData.putString("transactionId", "null");
                        extrasData.putString("contentId", "null");
                        extrasData.putString("chapterId", "null");
                    }
                    else
                    {
                        extrasData.putString("transactionId", downloadResult.getTransactionId());
                        extrasData.putString("contentId", downloadData.bookId);
                        extrasData.putString("chapterId", downloadData.author);
                    }
                    
                    intent.putExtras(extrasData);
                    // The broadcast is skipped when HttpUtils has no context.
                    if (HttpUtils.getContext() != null)
                    {
                        HttpUtils.getContext().sendBroadcast(intent);
                    }
                }
                
                msg.what = 20;
                break;
            // Pause and delete replies get only the common handling below, with msg.what left at
            // 0.
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_ALL_PAUSE:
                break;
            case DOWNLOAD_DELETE:
            case DOWNLOAD_ALL_DELETE:
                break;
            case DOWNLOAD_IMAGE_HTTP:
                msg.what = 1;
                break;
            case DOWNLOAD_START_FASCICLE:
            case DOWNLOAD_START_NEWSPAPER:
                break;
            // 安装插件
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:

                Logger.error("jdoe_8", "plugin download req type is " + this.downloadType.toString());

                String flag = null;
                String url = null;
                String totalSize = null;
                // The reply must carry a downloadContent under download. A missing value makes re
                // null, and the resulting NullPointerException leaves handleResult, because the
                // catch below takes only CloneNotSupportedException.
                downloadContent re = (downloadContent)data.getSerializable("download");
                try
                {
                    ShelfBook pluginDownload = (ShelfBook)re.getmDownloadData().clone();

                    // 重新根据 download数据填充 flag 状态
                    switch (pluginDownload.readState)
                    {
                        case 0:
                            flag = "1";
                            break;

                        case 1:
                            flag = "5";
                            break;
                        case 2:
                            flag = "6";
                            break;
                        case 3:
                            flag = "8";
                            break;
                        case 4:
                            flag = "5";
                            break;
                        default:
                            flag = null;
                    }
                    // 重新根据 download数据填充 url
                    url = pluginDownload.key;
                    // 重新根据 download数据填充 totalSize
                    totalSize = pluginDownload.ownerId != null ? pluginDownload.ownerId : "0.0";

                    // ShelfBook fields are reused for plugin data: bookId is the plugin name and
                    // config key, key is the URL, ownerId is the total size (0.0 when null),
                    // imageUrl2 is the local file path, and downloadCount is the downloaded size.
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("plugin_name", pluginDownload.bookId);
                    map.put("totalSize", totalSize);
                    map.put("localPath", pluginDownload.imageUrl2);
                    map.put("status", flag);
                    map.put("url", url);
                    map.put("downloadSize", String.valueOf(pluginDownload.downloadCount));

                    // Stored under the plugin's bookId through HttpUtils.saveConfig.
                    HttpUtils.saveConfig(pluginDownload.bookId, map);
                    Logger.debug("DownloadContentPresenter",
                        "downloadcontentpresenter response plugin id is " + pluginDownload.bookId + " status is" + flag
                            + "    totalSize  is" + pluginDownload.ownerId + "   downloadSize is   :"
                            + pluginDownload.downloadCount);

                    // Only a download whose readState equals the DOWNLOAD_FINISH ordinal goes on
                    // to installation.
                    if (pluginDownload.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
                    {
                        HttpUtils.getContext();
                        DownloadState.DOWNLOAD_FINISH.ordinal();
                        NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
                        NotificationUtil.reset();
                        // 安装
                        String path = pluginDownload.imageUrl2;

                        if (path != null)
                        {
                            int xpos = path.lastIndexOf(".");
                            // Requires a dot that is neither the first nor the last character. For
                            // /data/p.apk the extension is apk, while .apk or p. send no
                            // broadcast; the comparison is case-sensitive, so P.APK sends nothing
                            // either.
                            if ((xpos > 0) && (xpos < path.length() - 1))
                            {
                                String subName = path.substring(xpos + 1);
                                if ("apk".equals(subName))
                                {
                                    // An apk is handed off by broadcast, with its path under
                                    // APK_PATH.
                                    Intent intent = new Intent("PLUGIN_INSTALL_ACTIONcom.andreader.prein");
                                    intent.putExtra("APK_PATH", path);
                                    if (HttpUtils.getContext() != null)
                                    {
                                        HttpUtils.getContext().sendBroadcast(intent);
                                    }
                                }
                                else if ("zip".equals(subName))
                                {

                                    // A zip is handed off with its path, the unzipPath captured in
                                    // adjustParams, and the plugin id.
                                    Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.andreader.prein");
                                    intent.putExtra("ZIP_PATH", path);
                                    intent.putExtra("UNZIP_PATH", this.unzipPath);
                                    intent.putExtra("PLUGIN_ID_TAG", pluginDownload.bookId);

                                    if (HttpUtils.getContext() != null)
                                    {
                                        HttpUtils.getContext().sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    }
                    
                    // The handler receives the plugin record through the message data under
                    // plugin_down_data.
                    data.putSerializable("plugin_down_data", pluginDownload);
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }

                break;
            // 删除插件
            case DOWNLOAD_PLUGIN_DELETE:
                // Plugin delete replies end here: no message is posted, no callback is made and no
                // cache file is read.
                return;
        }
        
        if ("2016".equals(reply))
        {
            // Reply 2016 reads the XML as product info into msg.obj and then deletes the file;
            // this is the only branch that checks active.
            msg.obj = ProductInfoParser.parseProductInfo(filename);
            HttpUtils.deleteFile(filename);
            if (!AbsPresenter.active)
            {
                // Once inactive, the handler is dropped so no message is delivered, but downloadCallback
                // is still told.
                this.handler = null;
            }
        }
        else
        {
            // Every other reply puts the parsed cache XML, or null when there is none, under doc;
            // readCachedDoc also deletes the file.
            data.putSerializable("doc", this.readCachedDoc());
        }

        // 提示XML消息体
        if ("2013".equals(reply) && CMActivity.getCurrentActivity() != null)
        {
            Toast.makeText(CMActivity.getCurrentActivity(), AppConfig.getServerResponseMessage(reply), Toast.LENGTH_SHORT).show();
        }

        try
        {
            // A null reply becomes -1. A non-numeric reply throws into the catch, which skips both
            // downloadCallback and the handler.
            msg.arg2 = Integer.valueOf(reply == null ? "-1" : reply);

            // data carries whatever this method added (doc or plugin_down_data) on top of what it
            // arrived with.
            msg.setData(data);

            if (this.downloadCallback != null)
            {
                // Called for every reply that gets this far, whatever the download action, and
                // before the handler message is sent.
                this.downloadCallback.onContentDelete(reply, this.pluginId);
            }

            if (handler != null)
            {
                handler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Several actions share one request class; when the built request is a downloadContent,
     * adjustRequest passes on the exact action. Any action not listed, such as
     * DOWNLOAD_ALL_DELETE, keeps the empty name, and sendRequest then sends nothing.
     */
    @Override
    protected final String getRequestName()
    {
        String requestName = "";
        switch (this.downloadType)
        {
            case DOWNLOAD_START:
            case DOWNLOAD_START_FASCICLE:
            case DOWNLOAD_START_NEWSPAPER:
            case GENERALIZATION_HTTP:
                requestName = "downloadContent";
                break;
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_ALL_PAUSE:
                requestName = "PauseDownloadContent";
                break;
            case DOWNLOAD_DELETE:
                requestName = "DeleteDownloadContent";
                break;
            case DOWNLOAD_UPDATE:
                requestName = "UpdateDownloadContent";
                break;
            case DOWNLOAD_IMAGE_HTTP:
                requestName = "ImageDownloadContent";
                break;
            case DOWNLOAD_PART_CONTENT:
            case DOWNLOAD_PART_LISTENBOOK:
                requestName = "PartDownloadContent";
                break;
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
            case DOWNLOAD_PLUGIN_DELETE:
                requestName = "PlugInDownloadContent";
                break;

            //增加apk下载逻辑
            case DOWNLOAD_APK:
            case DOWNLOAD_APK_PAUSE:
            case DOWNLOAD_APK_ALL_PAUSE:
            case DOWNLOAD_APK_DELETE:
                requestName = "ApkDownloadContent";
                break;

            default:
                break;
        }
        return requestName;
    }

    /**
     * Runs on the clone that is sent, so the service sees this presenter's download type; requests
     * of other classes are sent unchanged.
     */
    @Override
    protected final void adjustRequest(NativeRequest request)
    {
        if (request instanceof downloadContent)
        {
            downloadContent downloadContent = ((downloadContent)request);
            downloadContent.setmDownloadType(this.downloadType);
        }
    }

    /**
     * Runs on the cloned parameters inside sendRequest, before the request goes out, so unzipPath
     * and pluginId are set by the time handleResult runs.
     */
    @Override
    public final void adjustParams(Bundle params)
    {
        if (params != null)
        {
            this.unzipPath = params.getString("UNZIP_PATH");
            // plugin id tag
            ShelfBook bookShelf = (ShelfBook)params.getSerializable("downloadData");
            if (bookShelf != null)
            {
                this.pluginId = bookShelf.bookId;
            }
        }
        super.adjustParams(params);
    }
}
