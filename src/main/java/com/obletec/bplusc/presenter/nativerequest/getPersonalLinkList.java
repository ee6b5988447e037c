/*
 * Describes a GET for the personal link list that takes nothing from its bundle and adds neither
 * query string nor body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取个人链接列表，无入参
 */
public class getPersonalLinkList extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle b)
    {
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Nothing is read from the bundle, so there is no parameter to put in a query and null is
        // returned.
        return null;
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
