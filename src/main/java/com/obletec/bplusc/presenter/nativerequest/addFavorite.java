/*
 * Asks for a content item to be added to the shelf, as a GET whose query string carries the
 * contentId from the Bundle. The login number is sent as a header when one is available. equals
 * and hashCode both depend only on contentId.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 *实现书架的添加
 * 
 */
public class addFavorite extends NativeRequest
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * 书架的内容Id
	 */
	public String				contentId;

	/**
	 * 添加请求头部
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		// Because the number is set here, getReqHeader finds the key already present and does not
		// write it again.
		String loginNumber = LoginModel.getDymPwdKey();
		if (null != loginNumber)
		{
			headers.put("x-obletec-msisdn", loginNumber);
		}
	}

	/**
	 * 加载请求的参数
	 */
	@Override
	public void setRequestParams(Bundle mBundle)
	{
		contentId = mBundle.getString("contentID");
	}

	@Override
	public String getXMLParam()
	{
		return null;
	}

	/**
	 * 请求的URL
	 */
	@Override
	public String getRequestURL()
	{
		// Example: contentId "123" becomes "&contentId=123", and replaceFirst turns the leading
		// '&' into '?', giving "?contentId=123". A null contentId gives an empty string.
		String url = "";
		if (contentId != null)
		{
			url = url + "&contentId=" + this.contentId;
		}

		url = url.replaceFirst("&", "?");
		return url;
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
		final int prime = 31;
		int result = 1;
		// Uses the same single field that equals compares, so equal requests get equal hash codes.
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		addFavorite other = (addFavorite) obj;
		if (contentId == null)
		{
			if (other.contentId != null)
			{
				return false;
			}
		}
		else
		{
			if (!contentId.equals(other.contentId))
			{
				return false;
			}
		}
		if (contentId == null)
		{
			if (other.contentId != null)
			{
				return false;
			}
		}
		else
		{
			if (!contentId.equals(other.contentId))
			{
				return false;
			}
		}
		return true;
	}
}
