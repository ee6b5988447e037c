/*
 * Builds a POST request that asks the server about a list of numbers sent as XML. setRequestParams
 * takes the list and an optional header map from the Bundle. getXMLParam writes one string element
 * per list entry, in list order, inside encryptedMsisdnList, and addCustomHeaders merges the map
 * into the outgoing headers. No URL is supplied.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class checkReaderUser extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public HashMap mHeaders;

    private ArrayList msisdnList;
    
    @Override
    public void setRequestParams(Bundle bundle)
    {
        // A missing key leaves msisdnList null, and getXMLParam treats that like an empty list.
        msisdnList = bundle.getStringArrayList("msisdnList");
        mHeaders = (HashMap) bundle.getSerializable("headers");
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlParam = new StringBuilder();
        xmlParam.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlParam.append("<Request>");
        xmlParam.append("<CheckReaderUserReq>");
        xmlParam.append("<encryptedMsisdnList>");

        // For a null or empty list the wrapper is still written, giving an empty
        // encryptedMsisdnList element. Entries are appended without escaping.
        if (null != msisdnList && msisdnList.size() > 0)
        {
            Iterator<String> it = msisdnList.iterator();
            String temp = null;
            while(it.hasNext()){
                temp = it.next();
                xmlParam.append("<string>");
                xmlParam.append(temp);
                xmlParam.append("</string>");
            }
        }
        
        xmlParam.append("</encryptedMsisdnList>");
        xmlParam.append("</CheckReaderUserReq>");
        xmlParam.append("</Request>");

        return xmlParam.toString();
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }
    
}
