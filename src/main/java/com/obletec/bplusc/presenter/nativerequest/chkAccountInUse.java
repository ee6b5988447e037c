/*
 * Builds a POST request that sends an account name and a bookmark-check flag in an XML body.
 * setRequestParams reads both values and fills in a default flag, and getXMLParam concatenates
 * them into ChkAccountReq. Equality and hashing use only the account name, so two requests that
 * differ only in the flag count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class chkAccountInUse extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * 登录用账户名
	 */
	public String accountName;
	
	/**
	 * 是否检查bookmark同步开关
	 */
	public String isChkBookmark;

	@Override
	public void setRequestParams(Bundle bundle)
	{
		this.accountName = bundle.getString("accountName");
		this.isChkBookmark = bundle.getString("isChkBookmark");
		// A missing flag and an empty flag both become "0", so the XML always carries a non-empty
		// isChkBookmark value.
		if(this.isChkBookmark == null || "".equals(this.isChkBookmark)){
		    this.isChkBookmark = "0";
		}
	}

	@Override
	public String getXMLParam()
	{
		// String concatenation writes a null accountName as the text null, and neither value is
		// escaped.
		return "<Request><ChkAccountReq><accountName>" + this.accountName + "</accountName>"
		+ "<isChkBookmark>" + this.isChkBookmark + "</isChkBookmark>"
		+ "</ChkAccountReq></Request>";
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public String getPostEntity()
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

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes accountName alone, to match equals. A null name gives 31.
		result = prime * result + ((accountName == null) ? 0 : accountName.hashCode());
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
		chkAccountInUse other = (chkAccountInUse) obj;
		if (accountName == null)
		{
			if (other.accountName != null)
				return false;
		}
		else if (!accountName.equals(other.accountName))
			return false;
		return true;
	}
	
	

}
