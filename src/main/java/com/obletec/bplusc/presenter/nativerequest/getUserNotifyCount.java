/*
 * Declares a GET request that carries no parameters. The Bundle is ignored, no custom headers are
 * added, and the URL suffix, XML parameter and post entity are all null, so the request is defined
 * only by its method and message type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class getUserNotifyCount extends NativeRequest

{
    private static final long serialVersionUID = 1L;

    public HashMap mHeaders;

    public getUserNotifyCount()
    {
        super();
    }
    
    @Override
    public void setRequestParams(Bundle bundle)
    {
        
    }

    /**
     * The header map it is given is left unchanged.
     */
    @Override
    protected void addCustomHeaders(Map headerMap)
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
        return null;
    }
    
    @Override
    public String getPostEntity()
    {
        return null;
    }
    
    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        return false;
    }
}
