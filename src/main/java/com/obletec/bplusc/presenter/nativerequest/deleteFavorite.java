/*
 * Builds a GET request that removes a favorite by content id, sent as a contentId query parameter.
 * Before sending, addCustomHeaders adds a msisdn header taken from LoginModel when one is
 * available. equals and hashCode cover contentId and the public mHeaders map.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class deleteFavorite extends NativeRequest
{

	private static final long serialVersionUID = 1L;
	public String contentId;
	
	/**
	 * Compared by equals and included in hashCode alongside contentId. A null map counts as 0 in
	 * the hash.
	 */
	public HashMap mHeaders;
	
	/**
	 * x-obletec-msisdn is added only when LoginModel.getDymPwdKey() returns non-null. Otherwise the
	 * request goes out without that header.
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		String mystrMsisdn=LoginModel.getDymPwdKey();
		if(mystrMsisdn!=null){
		    headers.put("x-obletec-msisdn",mystrMsisdn);
		}
	}
	
	
	/**
	 * The Bundle key is contentID with a capital D, while the query parameter is spelled
	 * contentId.
	 */
	@Override
	public void setRequestParams(Bundle params)
	{
		contentId = params.getString("contentID");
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
	 * Example: contentId "88" gives "&contentId=88", then "?contentId=88". A null id gives an
	 * empty string.
	 */
	@Override
	public String getRequestURL()
	{
		String str = new String("");
		
		if(null != contentId)
		{
			str = str + "&contentId=" + contentId;
		}
		
		str = str.replaceFirst("&", "?");

		return str;
		
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mHeaders == null) ? 0 : mHeaders.hashCode());
		result = prime * result
				+ ((contentId == null) ? 0 : contentId.hashCode());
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
		deleteFavorite other = (deleteFavorite) obj;
		if (contentId == null)
		{
			if (other.contentId != null)
				return false;
		}
		else if (!contentId.equals(other.contentId))
			return false;
		if (mHeaders == null)
		{
			if (other.mHeaders != null)
				return false;
		}
		else if (!mHeaders.equals(other.mHeaders))
			return false;
		return true;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

}
