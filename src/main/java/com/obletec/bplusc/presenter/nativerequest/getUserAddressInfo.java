/*
 * Builds a GET request for one user address, keyed by an addressId taken from the Bundle. equals
 * and hashCode are both based on that id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getUserAddressInfo extends NativeRequest{
    private static final long serialVersionUID = 1L;
    public String addressId;

    @Override
    public void setRequestParams(Bundle b) {
        addressId = b.getString("addressId");
        
    }

    @Override
    public String getXMLParam() {
    	return null;
    }
    
    /**
     * A present id gives "?addressId=<id>" once the leading "&" is replaced. A null id gives the
     * empty string, since replaceFirst then finds no "&".
     */
    @Override
    public String getRequestURL() {
		String params = new String("");
		if (addressId != null)
			params += "&" + "addressId=" + addressId;
		params = params.replaceFirst("&", "?");
		return params;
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        getUserAddressInfo other = (getUserAddressInfo) obj;
        if (addressId == null) {
            if (other.addressId != null) return false;
        } else if (!addressId.equals(other.addressId)) return false;
        return true;
    }

    /**
     * Returns the id's own hash, or 0 when the id is null, so any two requests that are equal by
     * addressId also hash alike.
     */
    @Override
    public int hashCode() {
        return addressId == null ? 0 : addressId.hashCode();
    }
}
