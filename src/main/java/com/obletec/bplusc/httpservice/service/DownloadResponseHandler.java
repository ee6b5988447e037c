/*
 * Routes download replies by message code: code 2 goes to handleChapterInfo and code 76 to
 * handleContentInfo, each given the message's obj and arg2. A null message or any other code is
 * ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * 下载相关处理
 *
 */
final class DownloadResponseHandler extends Handler
{
    final DownloadContentService service;
    
    DownloadResponseHandler(DownloadContentService service)
    {
        this.service = service;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (msg != null) {
            // arg1 is not read; only obj and arg2 carry the payload.
            switch (msg.what) {
                case 2:
                    // 章节信息响应
                    Logger.debug("DownloadContentService", "get chapterinfo response");
                    service.handleChapterInfo(msg.obj, msg.arg2);
                    break;
                case 76:
                    // 内容信息响应
                    Logger.debug("DownloadContentService", "get ContentInfo response");
                    service.handleContentInfo(msg.obj, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }
}
