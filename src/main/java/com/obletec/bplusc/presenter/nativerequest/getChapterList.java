/*
 * Builds the GET query for a slice of a book's chapter list from contentId, start and count read
 * out of a Bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取章节列表，入参：书籍ID、起始位置、个数（-1为不限）
 */
public class getChapterList extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    public int start;
    public int count;

    @Override
    public void setRequestParams(Bundle b)
    {
        contentId = b.getString("contentId");
        start = b.getInt("start");
        // getInt gives 0 for an absent key, so a caller must put -1 to leave start or count out; a
        // 0 is sent.
        count = b.getInt("count");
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
        if (start != -1)
            params += "&start=" + start;
        if (count != -1)
            params += "&count=" + count;
        // With contentId "9", start 0 and count -1 this gives "?contentId=9&start=0"; with nothing
        // to add it stays "" with no "?".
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
