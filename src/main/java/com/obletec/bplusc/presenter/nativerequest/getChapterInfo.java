/*
 * Builds the GET query for one chapter's info: setRequestParams copies the ids from a Bundle,
 * getRequestURL turns the non-null ones into a query string followed by fixed format flags, and
 * getDownloadData hands back an optional shelf book.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取章节信息，入参：书籍ID、章节ID、页ID、块ID，预取下一章时带isPrefetch
 */
public class getChapterInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String contentId;
    public String chapterId;
    public String pageId;
    public String blockId;

    /** 是否为预取下一章的请求 */
    public boolean isPrefetchNext;

    /** 下载时带来的书籍信息，没有时为null */
    private ShelfBook downloadData;

    @Override
    public void setRequestParams(Bundle b)
    {
        catalogId = b.getString("catalogId");
        contentId = b.getString("contentId");
        chapterId = b.getString("chapterId");
        pageId = b.getString("pageId");
        blockId = b.getString("blockId");
        // A missing "isPrefetch" key reads as false; this flag stays on the request and is not put
        // into the URL.
        isPrefetchNext = b.getBoolean("isPrefetch");
        // Null when the key is absent; a value of another type under this key throws
        // ClassCastException here.
        downloadData = (ShelfBook) b.getSerializable("downloadData");
    }

    public ShelfBook getDownloadData()
    {
        return downloadData;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        // No body: every parameter goes in the query string from getRequestURL.
        return null;
    }

    /**
     * 只加入给出的参数，例如只有chapterId "5" 时为 "?chapterId=5&formatType=3&isSupportRTF=1"
     */
    @Override
    public String getRequestURL()
    {
        String params = "";
        if (catalogId != null)
            params += "&catalogId=" + catalogId;
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (chapterId != null)
            params += "&chapterId=" + chapterId;
        if (pageId != null)
            params += "&pageId=" + pageId;
        if (blockId != null)
            params += "&blockId=" + blockId;
        params += "&formatType=3";
        params += "&isSupportRTF=1";
        // formatType is always appended, so params is never empty and the result always starts
        // with "?" once the first "&" is replaced.
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }
}
