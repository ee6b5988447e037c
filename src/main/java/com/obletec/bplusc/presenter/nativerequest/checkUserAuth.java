/*
 * Builds a GET request that sends one cpId as a query parameter. There is no XML body, and two
 * requests are equal when their cpId values match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class checkUserAuth extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	public String cpId;

	@Override
	public void setRequestParams(Bundle bundle)
	{
		cpId = bundle.getString("cpId");
	}

	@Override
	public String getXMLParam()
	{
		return null;
	}

	@Override
	public String getRequestURL()
	{
		String requestUrl = new String("");

		if (null != cpId)
		{
			// "&cpId=5" becomes "?cpId=5" after the replaceFirst below. A null cpId leaves the URL
			// empty.
			requestUrl += "&cpId=" + cpId;
		}

		requestUrl = requestUrl.replaceFirst("&", "?");
		return requestUrl;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}
	
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		checkUserAuth other = (checkUserAuth) obj;
		if (cpId == null) {
			if (other.cpId != null)
				return false;
		} else if (!cpId.equals(other.cpId))
			return false;
		return true;
	}
	
}
