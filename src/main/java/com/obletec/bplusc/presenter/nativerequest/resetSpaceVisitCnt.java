/*
 * Describes a GET request that takes no parameters and adds no headers: setRequestParams and
 * addCustomHeaders do nothing, and getXMLParam and getRequestURL both return null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.Map;

public class resetSpaceVisitCnt extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * The Bundle is ignored, so the request is the same whatever the caller passes.
	 */
	@Override
	public void setRequestParams(Bundle params)
	{
	}

	@Override
	protected void addCustomHeaders(Map headers)
	{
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

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public int hashCode()
	{
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		return true;
	}

}
