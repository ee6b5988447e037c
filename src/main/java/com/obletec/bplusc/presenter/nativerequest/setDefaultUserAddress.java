/*
 * Builds a GET request whose only parameter is an address id taken from the caller's Bundle.
 * getRequestURL turns the id into a query string, getXMLParam supplies no body, and equals
 * compares two requests by that id alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 设置默认收件地址请求对象
 * 
 */
public class setDefaultUserAddress extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String addressId; // 地址id

    public setDefaultUserAddress() {
        super();
    }

    @Override
    public void setRequestParams(Bundle bundle) {
    	// A missing "addressId" key leaves the field null, and getRequestURL then returns an empty
    	// string.
    	addressId = bundle.getString("addressId");
    }
    

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String param = new String("");
        if(null != addressId) {
        	param += "&addressId=" + addressId;
        }
	
        // Each parameter is written with a leading "&", and turning the first one into "?" forms
        // the query, e.g. addressId "12" gives "?addressId=12"; with no parameter the empty string
        // comes back unchanged.
        return param.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }
    
    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        setDefaultUserAddress other = (setDefaultUserAddress) obj;
        if (addressId == null) {
            if (other.addressId != null)
                return false;
        } else if (!addressId.equals(other.addressId))
            return false;
        return true;
    }
}
