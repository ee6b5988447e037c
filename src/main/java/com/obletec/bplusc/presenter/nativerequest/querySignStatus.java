/*
 * Sends identifyid from a Bundle as a query string with no XML body, as an HTTP POST of
 * GENERALIZATION_HTTP type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class querySignStatus extends NativeRequest {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 从登录界面拿过来的值
	 */
	private String identityId;

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null bundle leaves identityId null.
		if (null != bundle) {
			identityId = bundle.getString("identifyid");
		}
	}
	
	@Override
	public String getXMLParam() {		
		return null;
	}

	@Override
	public String getRequestURL() {
		int values = 2000;
		StringBuilder request = new StringBuilder(values);
		
	    if (null != identityId ) {
	    	request.append("&identifyid=");
			request.append(identityId);
		}    
		// replaceFirst turns the leading & into ?, so an identityId of 42 gives "?identifyid=42";
		// with no id the result is empty.
		return request.toString().replaceFirst("&", "?");
	}
	
	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

}
