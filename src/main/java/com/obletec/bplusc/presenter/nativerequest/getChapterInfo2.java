/*
 * Builds the GET query for chapter content shown in the reader. setRequestParams copies ids and
 * the optional paging values from a Bundle, and getRequestURL joins every non-null one, in a fixed
 * order, before the format flags. No body is sent, since getXMLParam returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取阅读页章节内容（GetChapterInfo2Presenter、FileCachePresenter），入参：书籍ID、章节ID、页ID、块ID，
 * 缓存整章时另带fetchRemaining、pageOrder、offset
 */
public class getChapterInfo2 extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String contentId;
    public String chapterId;
    public String pageId;
    public String blockId;
    public String fetchRemaining;
    public String pageOrder;
    public String offset;

    @Override
    public void setRequestParams(Bundle b)
    {
        catalogId = b.getString("catalogId");
        contentId = b.getString("contentId");
        chapterId = b.getString("chapterId");
        pageId = b.getString("pageId");
        blockId = b.getString("blockId");
        // A missing fetchRemaining key gives null, so that parameter is left out of the URL.
        fetchRemaining = b.getString("fetchRemaining");
        // pageOrder and offset are put as ints, and only by the callers that want them
        pageOrder = b.containsKey("pageOrder") ? String.valueOf(b.getInt("pageOrder")) : null;
        // Without the containsKey checks, getInt would give 0 for an absent key and the URL would
        // carry pageOrder=0 and offset=0.
        offset = b.containsKey("offset") ? String.valueOf(b.getInt("offset")) : null;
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
        // With chapterId "5", pageOrder 2 and offset 0 put, the result is
        // "?chapterId=5&pageOrder=2&offset=0&formatType=3&isSupportRTF=1"; an offset of 0 that was
        // put in the Bundle is still sent.
        if (pageOrder != null)
            params += "&pageOrder=" + pageOrder;
        if (offset != null)
            params += "&offset=" + offset;
        if (fetchRemaining != null)
            params += "&fetchRemaining=" + fetchRemaining;
        params += "&formatType=3";
        params += "&isSupportRTF=1";
        // The fixed flags make params non-empty, so the first "&" always becomes "?".
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }
}
