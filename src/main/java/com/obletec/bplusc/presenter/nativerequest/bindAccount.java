/*
 * Builds the XML body of a POST request that binds an account, and lets the caller add HTTP
 * headers. setRequestParams must store a bindAccounReq under the key bindAccount before
 * getXMLParam runs, because getXMLParam calls its getters with no null check and would throw
 * NullPointerException. The header map is optional, and addCustomHeaders merges it only when it is
 * present.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.presenter.model.bindAccounReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定账号请求
 * 
 *
 */
public class bindAccount extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	private bindAccounReq mBindAccount;
	public HashMap mHeaders;

	@Override
    public void setRequestParams(Bundle b)
    {
		// A missing bindAccount key makes getSerializable return null, which only fails later,
		// when getXMLParam reads its getters.
		mBindAccount = (bindAccounReq) b.getSerializable("bindAccount");
		mHeaders = (HashMap) b.getSerializable("hesders");
    }

	@Override
	protected void addCustomHeaders(Map headers)
	{
		if (null != mHeaders)
		{
			// Stored headers override any entry with the same key that is already in the outgoing
			// map.
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder xmlstrbuilder = new StringBuilder();
		xmlstrbuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlstrbuilder.append("<Request>");
		xmlstrbuilder.append("<BindAccountReq>");

		xmlstrbuilder.append("<identityId>");
		// identityId is filled from getAccountId.
		xmlstrbuilder.append(mBindAccount.getAccountId());
		xmlstrbuilder.append("</identityId>");

		xmlstrbuilder.append("<accountName>");
		xmlstrbuilder.append(mBindAccount.getAccountName());
		xmlstrbuilder.append("</accountName>");

		// The accountType element carries getPhone and the verifyCode element carries getToken, so
		// element names and getter names differ; keep this mapping when changing either side.
		xmlstrbuilder.append("<accountType>");
		xmlstrbuilder.append(mBindAccount.getPhone());
		xmlstrbuilder.append("</accountType>");

		xmlstrbuilder.append("<verifyCode>");
		xmlstrbuilder.append(mBindAccount.getToken());
		xmlstrbuilder.append("</verifyCode>");

		xmlstrbuilder.append("</BindAccountReq>");
		xmlstrbuilder.append("</Request>");

		return xmlstrbuilder.toString();
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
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
}
