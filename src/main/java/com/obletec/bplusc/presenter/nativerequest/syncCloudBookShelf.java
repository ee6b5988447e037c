/*
 * Builds the GET query for a cloud bookshelf sync page, where -1 leaves start or count out and the
 * batch id is always sent.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 同步云书架，入参：在线(0)或下载(1)、起始位置、个数（-1为不限）、批次ID
 */
public class syncCloudBookShelf extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String onlineOrDownload;
    public int start;
    public int count;
    public long batchId;

    @Override
    public void setRequestParams(Bundle b)
    {
        // The bundle key is onlineOrdownload while the query name is onlineOrDownload.
        onlineOrDownload = b.getString("onlineOrdownload");
        start = b.getInt("start");
        // A missing key yields 0 from getInt and getLong, and 0 is not the skip value, so it is
        // sent.
        count = b.getInt("count");
        batchId = b.getLong("batch_id");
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
        if (onlineOrDownload != null)
            params += "&onlineOrDownload=" + onlineOrDownload;
        if (start != -1)
            params += "&start=" + start;
        if (count != -1)
            params += "&count=" + count;
        params += "&batchId=" + batchId;
        // For example onlineOrDownload 1, start 0, count -1, batchId 5 gives
        // ?onlineOrDownload=1&start=0&batchId=5.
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
