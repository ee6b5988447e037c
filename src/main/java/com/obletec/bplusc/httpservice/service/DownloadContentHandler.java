/*
 * Handles, on the main thread, the replies to the controller's download-info requests and turns a
 * successful XML reply into the controller's chapter list before starting the download task. It
 * writes controller.chapterInfos and controller.requestType, which startDownloadTask then reads. A
 * failed reply other than code 2016 opens an error dialog whose listener resends by request type.
 * Code 0 with a null document, and code 2016, only stop the loading.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.parser.BatchDownloadParser;
import com.obletec.bplusc.presenter.parser.DownloadInfoParser;
import com.obletec.bplusc.presenter.parser.DownloadResult;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 下载控制器所发请求的应答处理：msg.what 为请求类型（94 批量章节信息，20 下载信息），
 * msg.arg2 为应答码。成功时进入下一步，失败时提示错误，登录后按请求类型重发
 */
final class DownloadContentHandler extends Handler
{
    final DownloadContentController controller;

    DownloadContentHandler(DownloadContentController controller)
    {
        // The main looper keeps every write to the controller's fields on the UI thread.
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        int code = msg.arg2;
        Logger.debug("DownloadDebug", "download answer " + msg.what + " code " + code);
        // Other message types return before stopLoading, so their loading state is left as it is.
        if (msg.what != 94 && msg.what != 20)
        {
            return;
        }
        controller.stopLoading();
        XmlDocument doc = (XmlDocument) msg.getData().getSerializable("doc");
        if (code == 0 && doc != null)
        {
            if (msg.what == 94)
            {
                controller.chapterInfos = BatchDownloadParser.parseBatchDownloadInfos(doc);
            }
            else
            {
                DownloadResult result = new DownloadInfoParser(doc).parseDownloadInfo();
                if (result == null)
                {
                    // A null parse result keeps the earlier chapterInfos and starts no download.
                    return;
                }
                controller.chapterInfos = new ArrayList();
                controller.chapterInfos.add(DownloadContentController.toChapterInfo(controller.downloadData, result));
            }
            // The request type is set before startDownloadTask, so the task already sees it.
            controller.requestType = 8;
            controller.startDownloadTask();
        }
        else if (code != 0 && code != 2016)
        {
            // 需要登录等错误：提示后按请求类型重新执行
            new ErrorDialogManager(DownloadContentController.appContext)
                .showError(String.valueOf(code), new ResendListener(this, msg.what));
        }
    }
}
