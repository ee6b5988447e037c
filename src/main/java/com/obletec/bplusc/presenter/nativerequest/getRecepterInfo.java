/*
 * Builds a GET request for receiver info from three optional string keys in a Bundle.
 * setRequestParams copies cpId, provinceId and cityId into public fields, and getRequestURL turns
 * the non-null ones into a query string. No XML body is produced, and equals compares the three
 * fields, with two nulls counting as a match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getRecepterInfo extends NativeRequest{
    private static final long serialVersionUID = 1L;
    public String cpId;
    public String provinceId;
    public String cityId;

    @Override
    public void setRequestParams(Bundle b) {
        cpId = b.getString("cpId");
        provinceId = b.getString("provinceId");
        cityId = b.getString("cityId");
    }

    @Override
    public String getXMLParam() {
    	return null;
    }
    
    /**
     * Each present field adds "&name=value" in the fixed order cpId, provinceId, cityId, then the
     * first "&" becomes "?": with cpId "1" and cityId "9" the result is "?cpId=1&cityId=9". With
     * all three null nothing is appended and the result is the empty string.
     */
    @Override
    public String getRequestURL() {
		String params = new String("");
		if (cpId != null)
			params += "&" + "cpId=" + cpId;
		if (provinceId != null)
			params += "&" + "provinceId=" + provinceId;
		if (cityId != null)
			params += "&" + "cityId=" + cityId;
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
        getRecepterInfo other = (getRecepterInfo) obj;
        if (cpId == null) {
            if (other.cpId != null) return false;
        } else if (!cpId.equals(other.cpId)) return false;
        if (provinceId == null) {
            if (other.provinceId != null) return false;
        } else if (!provinceId.equals(other.provinceId)) return false;
        if (cityId == null) {
            if (other.cityId != null) return false;
        } else if (!cityId.equals(other.cityId)) return false;

        return true;
    }
}
