/*
 * Builds the GET query for the ads of one chapter from a book id and a chapter id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取章节广告，入参：书籍ID、章节ID
 */
public class getChapterShowAD extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    public String chapterId;

    @Override
    public void setRequestParams(Bundle b)
    {
        // The Bundle keys end in "ID" while the query names end in "Id"; a caller putting
        // "contentId" leaves the field null.
        contentId = b.getString("contentID");
        chapterId = b.getString("chapterID");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        String params = "";
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (chapterId != null)
            params += "&chapterId=" + chapterId;
        // Each absent id is left out; with both null the result is the empty string, with no "?".
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
