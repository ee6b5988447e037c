/*
 * After a delete request reports success, removes the content id from the download and bookmark
 * caches and broadcasts the deletion to the app.
 */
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

    ContentDeleteCallback(DownloadContentController controller)
    {
        this.controller = controller;
    }

    public final void onContentDelete(String resultCode, String contentId)
    {
        // Nothing is deleted unless resultCode converts to 0 and a content id is given.
        if (StringUtils.parseInt(resultCode) != 0 || contentId == null)
        {
            return;
        }

        //删除关联的缓存
        DownloadCache.getInstance().deleteByKey(contentId);
        BookmarkCache.getInstance().deleteByKey(contentId);
        // The broadcast carries the deleted id under CONTENT_ID_TAG and is sent only after both
        // caches are cleared.
        Intent intent = new Intent("action_preset_book_delcom.andreader.prein");
        intent.putExtra("CONTENT_ID_TAG", contentId);
        DownloadContentController.appContext.sendBroadcast(intent);
    }
}
