/*
 * Describes a GET request that carries no parameters: setRequestParams reads nothing, both the XML
 * body and the URL addition are null, and the message type is the general HTTP action.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class deleteAllSystemBookmark extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle params)
	{
	}
	
	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam()
	{
		return null;
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}
	
	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}
	
	/**
	 * Every instance hashes to 31 and equals any other instance of the same class, since there is
	 * no state to compare.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && getClass() == obj.getClass();
	}
}
