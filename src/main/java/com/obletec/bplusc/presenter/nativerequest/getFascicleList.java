/*
 * Builds the GET query for a page of a book's fascicle list and copies extra headers from the
 * Bundle into the request.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取分册列表，入参：书籍ID、起始位置、个数、请求头
 */
public class getFascicleList extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    public int start;
    public int count;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle b)
    {
        contentId = b.getString("contentId");
        start = b.getInt("start");
        count = b.getInt("count");
        // Read under the key "hesders", as in getContentProductInfo; when absent it is null and no
        // headers are added.
        mHeaders = (HashMap) b.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // putAll replaces any header of the same name already in the map.
        if (mHeaders != null)
        {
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
        String params = "";
        if (contentId != null)
            params += "&contentId=" + contentId;
        params += "&start=" + start;
        params += "&count=" + count;
        // start and count are always sent, 0 when absent, e.g. contentId "4" alone gives
        // "?contentId=4&start=0&count=0".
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
