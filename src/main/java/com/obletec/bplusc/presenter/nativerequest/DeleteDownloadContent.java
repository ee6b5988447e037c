/*
 * Holds the URL, optional headers and shelf record for a request, all filled from a Bundle by
 * setRequestParams.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.HashMap;

public class DeleteDownloadContent extends downloadContent
{
	/**
	 * 处理请求URL
	 */
	private String mUrl;
	@Override
	public void setmHeaders(HashMap headers)
	{
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle mBundle)
	{
		// There is no null check here, so the bundle must be non-null or this line throws
		// NullPointerException.
		mDownloadData = (ShelfBook) mBundle.getSerializable("downloadData");
		HashMap headers = (HashMap) mBundle.getSerializable("headers");
		mUrl =mBundle.getString("url");
		if(headers != null){
			this.setmHeaders(headers);
		}
	}

	@Override
	public String getRequestURL()
	{
		return mUrl;
	}

}
