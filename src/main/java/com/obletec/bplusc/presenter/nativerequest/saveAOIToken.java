/*
 * Carries a token and phone number from a Bundle and sends the token in a SaveAOITokenReq element
 * by HTTP POST. setRequestParams must run before getXMLParam or the getters, which otherwise see
 * null fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 保存AOI令牌请求
 */
public class saveAOIToken extends NativeRequest
{

	private static final long serialVersionUID = 1L;

	/**
	 * Despite its name, getCid returns the stored token value.
	 */
	public String getCid()
	{
		return token;
	}

	public String getMsisdn()
	{
		return msisdn;
	}

	private String token;
	private String msisdn;

	@Override
	public void setRequestParams(Bundle params)
	{

		this.token = params.getString("token");
		this.msisdn = params.getString("msisdn");
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public String getXMLParam()
	{

		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("<Request>");
		paramBuilder.append("<SaveAOITokenReq>");
		// The token is appended as stored; a null token is written as the text null.
		paramBuilder.append("<token>").append(token).append("</token>");
		paramBuilder.append("</SaveAOITokenReq>");
		paramBuilder.append("</Request>");

		return paramBuilder.toString();
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_POST;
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
		// Hash and equals depend on token alone, so two requests with the same token but different
		// msisdn values are equal.
		result = prime * result + ((token == null) ? 0 : token.hashCode());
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
		saveAOIToken other = (saveAOIToken) obj;
		if (token == null)
		{
			if (other.token != null)
				return false;
		}
		else if (!token.equals(other.token))
			return false;
		return true;
	}

}
