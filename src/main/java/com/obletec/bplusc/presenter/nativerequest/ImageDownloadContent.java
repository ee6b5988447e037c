/*
 * Describes an image fetch as an HTTP GET whose URL and headers come from a Bundle. When the
 * headers hold a Range value, setRequestParams also works out the expected byte count from it.
 * addCustomHeaders copies this class's own header map into the map that NativeRequest.getReqHeader
 * builds.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class ImageDownloadContent extends downloadContent
{
	private static final long	serialVersionUID		= 1L;

	/**
	 * imageUrl变量
	 */
	private String				imageUrl;

	/** Download头部 */
	private HashMap				mHeaders;
	/**
	 * 需要下载的内容总长度
	 */
	private int					mDownloadContentLength;

	/**
	 * 获取下载请求头参数
	 */
	@Override
	public HashMap getmHeaders()
	{
		return mHeaders;
	}

	/**
	 * 设置下载请求头参数
	 */
	@Override
	public void setmHeaders(HashMap headers)
	{
		this.mHeaders = headers;
	}

	/**
	 * 设置下载的长度。
	 * 
	 * @param length
	 */
	@Override
	public void setmDownloadContentLength(int length)
	{
		mDownloadContentLength = length;
	}

	/**
	 * 下载文件的总长度
	 * 
	 * @return
	 */
	@Override
	public int getmDownloadContentLength()
	{
		return mDownloadContentLength;
	}

	@Override
	public void setRequestParams(Bundle b)
	{
		HashMap rangeMap = (HashMap) b.getSerializable("headers");
		imageUrl = b.getString("url");
		if (rangeMap != null)
		{
			this.setmHeaders(rangeMap);
			// A Range value such as "bytes=100-199" splits on "-" into "bytes=100" and "199".
			// substring(6) drops the six-character "bytes=" prefix, so the length comes out as 199
			// - 100 + 1 = 100.
			if (rangeMap.get("Range") != null)
			{
				String tempRange = (String) rangeMap.get("Range");
				String[] rangei = tempRange.split("-");
                // An open range such as "bytes=100-" splits to a single element, because split
                // drops trailing empty strings, so no length is set.
                if (rangei.length > 1)
                {
                    String rangeStart = rangei[0].substring(6).trim();
                    String rangeEnd = "0";
                    if (rangei.length > 1)
                    {
                    	rangeEnd = rangei[1];
                    }
                    
                    try
                    {
                        int startInt = Integer.parseInt(rangeStart);
                        int endInt = Integer.parseInt(rangeEnd);
                        
                        setmDownloadContentLength(endInt - startInt + 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
			}
		}
	}

	@Override
	protected void addCustomHeaders(Map headers)
	{
		if (mHeaders != null)
		{
			headers.putAll(mHeaders);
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
		return imageUrl;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

	@Override
	public boolean equals(Object obj)
	{
		return false;
	}

}
