/*
 * Issues a GET whose only query parameter is cpId, which setRequestParams takes from the Bundle.
 * getXMLParam returns null, and equals compares cpId alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取书架信息
 * 
 */
public class getBookCartInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String cpId;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		// The pair is built with a leading & that replaceFirst turns into ?. cpId 12 gives
		// ?cpId=12, and a null cpId gives the empty string.
		String url = new String("");
		if (this.cpId != null)
			url += "&cpId=" + this.cpId;
		url = url.replaceFirst("&", "?");
		return url;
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
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		getBookCartInfo other = (getBookCartInfo) obj;
		if (cpId == null) {
			if (other.cpId != null)
				return false;
		} else if (!cpId.equals(other.cpId))
			return false;
		return true;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// An absent cpId key leaves the field null, which then drops the query entirely.
		this.cpId = params.getString("cpId");
	}

}
