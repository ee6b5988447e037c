/*
 * Builds a bodiless GET request whose only input is a map of extra HTTP headers read from the
 * Bundle; the URL suffix and post entity are null. addCustomHeaders copies that map into the
 * header map it is given. Equality and hash follow the map's own equals and hashCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class getUserInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public HashMap headers;

	/**
	 * 构造方法
	 * 
	 */
	public getUserInfo() {
		super();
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
	public String getPostEntity() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}
	@Override
	protected void addCustomHeaders(Map headerMap) {
		/**
		 * 加入自定义的请求头
		 */
		if (headers != null) {
			// putAll adds each entry and replaces any header already stored under the same key; a
			// null map adds nothing.
			headerMap.putAll(headers);
		}
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((headers == null) ? 0 : headers.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        getUserInfo other = (getUserInfo)obj;
        if(headers == null) {
            if(other.headers != null)
                return false;
        } else if(!headers.equals(other.headers))
            return false;
        return true;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // The cast requires the stored value to be a HashMap or absent; any other Serializable
        // type throws ClassCastException here.
        headers = (HashMap)bundle.getSerializable("hesders");
    }

}
