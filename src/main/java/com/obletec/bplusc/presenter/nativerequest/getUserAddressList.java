/*
 * Builds a GET request whose only parameter is an optional cpId, read from a Bundle and sent in
 * the query string, with no XML body. Two requests compare equal, and hash alike, exactly when
 * their cpId values match, with two nulls counting as a match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class getUserAddressList extends NativeRequest{

    private static final long serialVersionUID = 1L;
    
    /**
     * CP编码
     */
    public String cpId;
    
	@Override
	public void setRequestParams(Bundle bundle) {
	    cpId = bundle.getString("cpId");
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
	    // Each parameter is first written with a leading ampersand, and the first one is then
	    // turned into the query start. For example, cpId "C1" gives "&cpId=C1" and then
	    // "?cpId=C1", while a null cpId yields an empty string.
	    String url = "";
        if(null != cpId)
            url += "&cpId=" + cpId;
        url = url.replaceFirst("&", "?");
        return url;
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
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        getUserAddressList other = (getUserAddressList)obj;
        if(cpId == null) {
            if(other.cpId != null)
                return false;
        } else if(!cpId.equals(other.cpId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return cpId == null ? 0 : cpId.hashCode();
    }
}
