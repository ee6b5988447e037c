package com.obletec.bplusc.httpservice.service;

import android.content.Intent;

import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.util.StringUtils;

//删除预置书成功后进行的回调操作
final class ContentDeleteCallback
    implements DownloadContentCallback
{

    final DownloadContentController controller;

    ContentDeleteCallback(DownloadContentController downloadcontentcontroller)
    {
        controller = downloadcontentcontroller;
    }

    public final void onContentDelete(String s, String s1)
    {
        // Nothing is deleted unless s converts to 0 and a content id is given.
        if (StringUtils.parseInt(s) != 0 || s1 == null)
        {
            return;
        }

        //删除关联的缓存
        DownloadCache.getInstance().deleteByKey(s1);
        BookmarkCache.getInstance().deleteByKey(s1);
        // Other components learn of the deletion through this broadcast, which carries the id
        // under CONTENT_ID_TAG.
        Intent intent = new Intent("action_preset_book_delcom.andreader.prein");
        intent.putExtra("CONTENT_ID_TAG", s1);
        DownloadContentController.appContext.sendBroadcast(intent);
    }
}
