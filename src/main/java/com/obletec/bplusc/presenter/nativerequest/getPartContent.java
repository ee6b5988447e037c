/*
 * Builds a GET query naming a content and a chapter, each sent only when the bundle holds it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取杂志的一段内容（PartContentPresenter），入参：内容ID、章节ID；应答存为文件，以"filename"交回
 */
public class getPartContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    public String chapterId;

    @Override
    public void setRequestParams(Bundle b)
    {
        // getString gives null for a missing key, which the URL builder treats as not set.
        contentId = b.getString("contentId");
        chapterId = b.getString("chapterId");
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
        // The leading & of the first present parameter becomes ?; contentId c1 with no chapterId
        // gives ?contentId=c1, and with neither the result is the empty string.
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
