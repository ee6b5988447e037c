/*
 * Describes a GET download whose URL, optional headers and download identifier come from a Bundle.
 * The identifier is kept in _flag and is read and written through get_flag and set_flag.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;

/**
 * 预下载请求。
 * 
 * 
 */
public class PartDownloadContent extends downloadContent
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * 下载路径Url
	 */
	private String				mUrl;

	/**
	 * 下载的id
	 */
	private String				_flag;

	/**
	 * 获取保存下载ID
	 * 
	 * @return
	 */
	public String get_flag()
	{
		return _flag;
	}

	/**
	 * 初始化保存下载ID
	 * 
	 * @param _flag
	 */
	public void set_flag(String _flag)
	{
		this._flag = _flag;
	}

	@Override
	public void setRequestParams(Bundle mBundle)
	{
		// The bundle must be non-null here. A missing "download_id" leaves _flag null.
		HashMap rangeMap = (HashMap) mBundle.getSerializable("headers");
		mUrl = mBundle.getString("url");
		_flag = mBundle.getString("download_id");
		if(rangeMap != null){
			this.setmHeaders(rangeMap);
		}
	}

	@Override
	public String getXMLParam()
	{
		return null;
	}

	@Override
	public String getRequestURL()
	{
		return mUrl;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

	/**
	 * Reports every comparison as unequal, including a comparison of the instance with itself.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return false;
	}

}
