/*
 * Builds the GET query for a book's info from catalog, content, block and page ids in a Bundle,
 * and keeps an optional shelf book that callers fetch with getDownloadData; that book is not part
 * of the query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取书籍信息，入参：目录ID、书籍ID、块ID、页ID
 */
public class getContentInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String contentId;
    public String blockId;
    public String pageId;

    /** 下载时带来的书籍信息，没有时为null */
    private ShelfBook downloadData;

    @Override
    public void setRequestParams(Bundle b)
    {
        catalogId = b.getString("catalogId");
        contentId = b.getString("contentId");
        blockId = b.getString("blockId");
        pageId = b.getString("pageId");
        // A value of another type under "downloadData" throws ClassCastException here.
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
        return null;
    }

    /**
     * 只加入给出的参数，例如只有contentId "5" 时为 "?contentId=5"，没有参数时为空串
     */
    @Override
    public String getRequestURL()
    {
        String params = "";
        if (catalogId != null)
            params += "&catalogId=" + catalogId;
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (blockId != null)
            params += "&blockId=" + blockId;
        // Parameters follow a fixed order with blockId before pageId, e.g. contentId "5" and
        // pageId "2" give "?contentId=5&pageId=2".
        if (pageId != null)
            params += "&pageId=" + pageId;
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }
}
