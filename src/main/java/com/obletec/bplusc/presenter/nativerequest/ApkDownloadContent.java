/*
 * Carries the URL, optional headers, shelf record and local file suffix for a download, all read
 * from a Bundle in setRequestParams and then handed back through the request getters.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.HashMap;

/**
 * 处理apk下载
 * 
 */
public class ApkDownloadContent extends downloadContent
{
	private static final long serialVersionUID = 1L;
	/**
	 * 处理请求URL
	 */
	private String mUrl;

	/**
	 * 本地文件后缀
	 */
	private String mFileSuffix;

	@Override
	public void setmHeaders(HashMap headers)
	{
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle mBundle)
	{
		// A null bundle skips every read, so all fields keep whatever values they already had.
		if (null != mBundle)
		{
			mDownloadData = (ShelfBook) mBundle
					.getSerializable("downloadData");
			HashMap headers = (HashMap) mBundle.getSerializable("headers");
			mUrl = mBundle.getString("url");
			mFileSuffix = mBundle.getString("file_suffix");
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

	/**
	 * 获取本地文件名后缀
	 */
	@Override
	public String getCustomSuffix()
	{
		// Overrides the null default in NativeRequest with the "file_suffix" bundle value, which
		// may itself be null.
		return mFileSuffix;
	}
}
