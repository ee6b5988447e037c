/*
 * Sends a GET with no query and no body whose only input is a map of extra headers taken from the
 * bundle and merged into the outgoing headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取密保问题，入参：请求头，可为空
 */
public class getMySecurityQuestion extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle b)
    {
        // A null bundle, or one without the hesders entry, leaves mHeaders null and no header is
        // added.
        if (b != null)
            mHeaders = (HashMap) b.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll overwrites any header already present under the same name.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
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
