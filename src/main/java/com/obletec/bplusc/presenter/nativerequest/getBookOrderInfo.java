/*
 * Looks up one order by GET, with orderId as the only optional query parameter. setRequestParams
 * reads orderId from the Bundle, getXMLParam returns null, and equals compares orderId alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 查询订单信息
 * 
 */
public class getBookOrderInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String orderId;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		// replaceFirst turns the leading & into ?. orderId A7 gives ?orderId=A7, and a null
		// orderId yields the empty string.
		String url = new String("");
		if (this.orderId != null)
			url += "&orderId=" + this.orderId;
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
		getBookOrderInfo other = (getBookOrderInfo) obj;
		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;
		return true;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// An absent orderId key leaves the field null, and the request then carries no query.
		this.orderId = params.getString("orderId");
	}

}
