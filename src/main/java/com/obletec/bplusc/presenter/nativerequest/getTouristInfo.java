/*
 * Describes a GET request with no parameters. setRequestParams ignores the Bundle, and
 * getRequestURL and getXMLParam both return null, so only the HTTP method and the message type
 * carry information.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getTouristInfo extends NativeRequest {
    private static final long serialVersionUID = 1L;
    
    @Override
    public void setRequestParams(Bundle b) {
        
    }
    
    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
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
}
