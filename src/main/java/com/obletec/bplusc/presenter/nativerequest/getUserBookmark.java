/*
 * Builds a GET request for a paged list of a user's bookmarks. start, count and markType go into
 * the query string, and the account, when present, travels as a request header rather than a URL
 * parameter. Equality and hash use the three numeric fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.Map;

public class getUserBookmark extends NativeRequest {
    private static final long serialVersionUID = 1L;

    private int mStart;
    private int mCount;
    private String mAccount;
    private int mMarkType; 

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mAccount = bundle.getString("account");
        // Bundle.getInt returns 0 for a missing key, so absent values become 0 and are then left
        // out of the URL.
        mStart = bundle.getInt("start");
        mCount = bundle.getInt("count");
        mMarkType = bundle.getInt("markType"); 
    }

    @Override
    protected void addCustomHeaders(Map headerMap)
    {
        // With a null account the header is left out rather than sent empty.
        if (mAccount != null)
        {
            headerMap.put("x-obletec-msisdn", mAccount); 
        }
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        String reqUrl = "";
        // Zero means "not set" here, so a zero value is never sent. For example, start 0, count 20
        // and markType 1 give "&count=20&markType=1", and the first ampersand then becomes "?" to
        // give "?count=20&markType=1".
        if (mStart != 0)
            reqUrl += "&start=" + mStart;
        if (mCount != 0)
            reqUrl += "&count=" + mCount;
        if (mMarkType != 0)
            reqUrl += "&markType=" + mMarkType; 
        reqUrl = reqUrl.replaceFirst("&", "?");
        return reqUrl;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mStart;
        result = prime * result + mCount;
        result = prime * result + mMarkType; 
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getUserBookmark other = (getUserBookmark) obj;
        if (mStart != other.mStart)
            return false;
        if (mCount != other.mCount)
            return false;
        if (mMarkType != other.mMarkType)
            return false;
        return true;
    }
}
