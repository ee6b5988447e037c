/*
 * Builds a GET request that carries no parameters. setRequestParams ignores the Bundle, and both
 * the URL and the XML body are null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class clearUserCart extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle bundle)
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
	public boolean equals(Object object)
	{
		return false;
	}

}
