/*
 * Builds a GET request for a link whose query string always carries the type and adds the object
 * id only when one was given; the body is empty and the answer goes through the generalized HTTP
 * path.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取链接，入参：链接类型、对象ID
 */
public class getLink extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public int type;
    public String objectId;

    @Override
    public void setRequestParams(Bundle b)
    {
        // Bundle.getInt gives 0 when the key is missing, so type is then sent as 0.
        type = b.getInt("type");
        objectId = b.getString("objectId");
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
        params += "&type=" + type;
        if (objectId != null)
            params += "&objectId=" + objectId;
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
