/*
 * Builds a POST request that submits a password in an XML body. setRequestParams stores the
 * password and an optional header map from the Bundle. getXMLParam places the password in
 * CheckWeakPwdReq, and addCustomHeaders merges the map into the outgoing headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class checkWeakPwd extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * 口令密码
	 */
	private String password;

	/**
	 * 额外请求参数
	 */
	public HashMap mHeaders;
	
	@Override
	public void setRequestParams(Bundle bundle)
	{
		this.password = bundle.getString("password");
		// 增加额外请求参数
		mHeaders = (HashMap) bundle.getSerializable("headers");
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder xmlParam = new StringBuilder();
		xmlParam.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlParam.append("<Request>");
		xmlParam.append("<CheckWeakPwdReq>");
		xmlParam.append("<password>");
		// The password is appended without escaping, and a missing password is written as the text
		// null.
		xmlParam.append(this.password);
		xmlParam.append("</password>");

		xmlParam.append("</CheckWeakPwdReq>");
		xmlParam.append("</Request>");
		return xmlParam.toString();
	}

	@Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // Entries from mHeaders replace existing headers that have the same key.
            headers.putAll(mHeaders);
        }
    }
	
	@Override
	public String getRequestURL()
	{
		return null;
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

}
