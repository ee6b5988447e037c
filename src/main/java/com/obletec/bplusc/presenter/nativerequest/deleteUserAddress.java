/*
 * Builds a GET request that deletes one stored user address, passing its id as the addressId query
 * parameter. There is no body, and equals compares only addressId.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 *	删除用户地址信息
 */
public class deleteUserAddress extends NativeRequest {
    private static final long serialVersionUID = 1L;

    /**
     * 用户地址信息id
     */
    public String addressId;

    /**
     * addressId stays null when the Bundle lacks that key.
     */
    @Override
    public void setRequestParams(Bundle params) {
        addressId = params.getString("addressId");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * Example: id "3" gives "&addressId=3", and replacing the first & gives "?addressId=3". A null
     * id returns an empty string rather than null.
     */
    @Override
    public String getRequestURL() {
        String str = new String("");

        if (null != addressId) {
            str = str + "&addressId=" + addressId;
        }

        str = str.replaceFirst("&", "?");

        return str;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /**
     * Equal when both ids are null or equal as strings.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        deleteUserAddress other = (deleteUserAddress) obj;
        if (addressId == null) {
            if (other.addressId != null) return false;
        } else if (!addressId.equals(other.addressId)) return false;
        return true;
    }
}
