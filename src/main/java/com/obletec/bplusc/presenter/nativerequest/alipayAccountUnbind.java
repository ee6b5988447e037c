/*
 * Wraps a POST to a caller-supplied URL with no XML body: setRequestParams stores the Bundle's
 * "url" entry and getRequestURL returns it unchanged, or null when no Bundle or key was given.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class alipayAccountUnbind extends NativeRequest {

	private static final long serialVersionUID = 1L;
	
	private String mUrl;

	@Override
	public void setRequestParams(Bundle args) {
	    if (args != null) {
	        mUrl = args.getString("url");
	    }
	}

	@Override
	public String getXMLParam() {
        return null;
	}

	@Override
	public String getRequestURL() {
		return mUrl;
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
