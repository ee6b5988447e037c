/*
 * Builds the GET query for a book's bookmarks, taking the book id under either of two Bundle keys
 * and an optional mark type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取一本书含正文信息的书签（GetContentBookmarkPresenter），入参：书籍ID，可选书签类型markType
 */
public class getContentBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    private int markType;

    /**
     * "contentId" wins whenever that key exists, even holding null; only otherwise is "ContentId"
     * read.
     */
    @Override
    public void setRequestParams(Bundle b)
    {
        // BookReader puts "contentId", BookMarkHelper "ContentId"
        contentId = b.containsKey("contentId") ? b.getString("contentId") : b.getString("ContentId");
        // An absent markType reads as 0, which getRequestURL leaves out; any other value, negative
        // included, is sent.
        markType = b.getInt("markType");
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

    /** markType 0 is left out, e.g. contentId "7" alone gives "?contentId=7". */
    @Override
    public String getRequestURL()
    {
        String params = "";
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (markType != 0)
            params += "&markType=" + markType;
        // With contentId null and markType 0 the result is "" with no "?".
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }
}
