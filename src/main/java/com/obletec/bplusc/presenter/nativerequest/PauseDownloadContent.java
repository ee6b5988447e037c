/*
 * Holds the URL, optional headers and shelf record for a request, read from a Bundle by
 * setRequestParams; getRequestURL returns the URL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.HashMap;

public class PauseDownloadContent extends downloadContent
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * 处理请求URL
	 */
	private String				mUrl;

	@Override
	public void setmHeaders(HashMap headers)
	{
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle mBundle)
	{
		// A null bundle leaves the URL, the headers and the shelf record as they were.
		if (null != mBundle)
		{
			mDownloadData = (ShelfBook) mBundle.getSerializable("downloadData");
			HashMap headers = (HashMap) mBundle.getSerializable("headers");
			mUrl = mBundle.getString("url");
			if (headers != null)
			{
				this.setmHeaders(headers);
			}
		}
	}

	@Override
	public String getRequestURL()
	{
		return mUrl;
	}

}
