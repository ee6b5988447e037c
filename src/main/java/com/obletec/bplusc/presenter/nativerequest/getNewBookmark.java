/*
 * Builds a GET query for cloud bookmarks from four optional filters read out of the bundle,
 * leaving out each one that is zero or false.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取云端书签（最近阅读），入参：起始位置、个数、书签类型，0为不设
 */
public class getNewBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public int start;
    public int count;
    public int markType;
    public boolean getAll;

    @Override
    public void setRequestParams(Bundle b)
    {
        start = b.getInt("start");
        count = b.getInt("count");
        markType = b.getInt("markType");
        getAll = b.getBoolean("is_get_all");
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
        if (start != 0)
            params += "&start=" + start;
        if (count != 0)
            params += "&count=" + count;
        if (markType != 0)
            params += "&markType=" + markType;
        if (getAll)
            params += "&isGetAll=1";
        // Every part starts with &, so replacing the first one turns the string into a query:
        // start 0, count 10, markType 0, getAll true gives ?count=10&isGetAll=1, and all filters
        // unset give the empty string.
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
