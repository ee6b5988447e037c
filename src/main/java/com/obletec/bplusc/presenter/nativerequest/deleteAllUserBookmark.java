/*
 * Builds a GET request whose only input is an int bookmark type read from the Bundle. That value
 * is sent as a markType query parameter and is the only value equals and hashCode depend on.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class deleteAllUserBookmark extends NativeRequest 
{
	private static final long serialVersionUID = 1L;
	
	private int mBookMarkType;

	@Override
	public void setRequestParams(Bundle params)
	{
		// getInt returns 0 when the key is missing, and 0 is the value that suppresses the
		// parameter.
		mBookMarkType = params.getInt("bookmarkType");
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

	/**
	 * Example: type 2 yields "&markType=2", and replaceFirst turns the leading & into ?, giving
	 * "?markType=2". Type 0 yields an empty string.
	 */
	@Override
	public String getRequestURL()
	{
		StringBuilder sb = new StringBuilder(200);
		if (mBookMarkType != 0)
		{
			sb.append("&markType=");
			sb.append(mBookMarkType);
		}

		return sb.toString().replaceFirst("&", "?");
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + mBookMarkType;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return mBookMarkType == ((deleteAllUserBookmark) obj).mBookMarkType;
	}
}
