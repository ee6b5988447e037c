/*
 * Builds a GET query that carries one content id for the gift book lookup.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取赠书信息，入参：书籍ID
 */
public class getPresentBookInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    /**
     * Set only by setRequestParams from the contentId entry.
     */
    public String contentId;

    @Override
    public void setRequestParams(Bundle b)
    {
        contentId = b.getString("contentId");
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
        // With contentId b9 this gives ?contentId=b9; a bundle without the key leaves contentId
        // null and the result is the empty string, not null.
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
