/*
 * Describes a GET that carries no parameters at all. getRequestURL and getXMLParam both return
 * null, and setRequestParams ignores its Bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取书架
 * 
 */
public class getBookCart extends NativeRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public boolean equals(Object obj) {
		// This returns false for every argument, including the instance itself.
		return false;
	}

	@Override
	public void setRequestParams(Bundle params) {
	}

}
