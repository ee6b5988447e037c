/*
 * Builds a GET request with no parameters, no URL and no body. Its only input is an optional
 * header map, and from that map a single login-type header may be forwarded.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class checkUpdate extends NativeRequest {
    private static final long serialVersionUID = 1L;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle) {
        // A null bundle or an absent "headers" entry keeps any map that was set earlier instead of
        // clearing it.
        if (null != bundle) {
            HashMap headers = (HashMap) bundle.getSerializable("headers");
            if (headers != null) {
                mHeaders = headers;
            }
        }
    }

    @Override
    public String getXMLParam() {

        return null;
    }

    @Override
    public String getRequestURL() {

        return null;
    }

    @Override
    public HttpMethod getRequestType() {

        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {

        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object o) {

        return false;
    }
    
    @Override
    protected void addCustomHeaders(Map headers) 
    {
        // The base headers are added first. After that, only "x-obletec-login-type" is copied from
        // mHeaders, overriding any base value. Other entries are ignored.
        super.addCustomHeaders(headers);
        if (mHeaders != null && mHeaders.containsKey("x-obletec-login-type"))
        {
            // The cast requires the stored value to be a String; a value of any other type throws
            // ClassCastException here.
            headers.put("x-obletec-login-type", (String) mHeaders.get("x-obletec-login-type"));
        }
    }

}
