/*
 * Builds a GET request that names one bookmark by id in the query string. The id comes from the
 * Bundle key bookmarkId and is the only value compared by equals and hashed by hashCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class deleteBookmark extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String mBookmarkId;

	@Override
	public void setRequestParams(Bundle params)
	{
		// Stays null when the key is absent, which leaves the query empty.
		mBookmarkId = params.getString("bookmarkId");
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
     * Example: id "b7" becomes "&bookmarkId=b7", then "?bookmarkId=b7" once the first & is
     * replaced. The id is appended as given, and a null id returns an empty string.
     */
    @Override
	public String getRequestURL()
	{
		StringBuilder sb = new StringBuilder(30);
		if (mBookmarkId != null)
		{
			sb.append("&bookmarkId=");
			sb.append(mBookmarkId);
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
		result = prime * result
				+ ((mBookmarkId == null) ? 0 : mBookmarkId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		deleteBookmark other = (deleteBookmark) obj;
		if (mBookmarkId == null)
		{
			if (other.mBookmarkId != null)
				return false;
		}
		else if (!mBookmarkId.equals(other.mBookmarkId))
			return false;
		return true;
	}
}
