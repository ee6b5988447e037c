/*
 * Issues a GET whose single optional query parameter is status, which setRequestParams reads from
 * the Bundle. getXMLParam returns null, and equals compares status alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取订购信息
 * 
 */
public class getBookOrder extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String status;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		// The leading & of the only pair becomes ?. Status 1 gives ?status=1, and a null status
		// gives an empty string, so no query is added.
		String url = new String("");
		if (this.status != null)
			url += "&status=" + this.status;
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
		getBookOrder other = (getBookOrder) obj;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		return true;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// getString yields null for an absent key, which leaves status out of the URL.
		this.status = params.getString("status");
	}

}
