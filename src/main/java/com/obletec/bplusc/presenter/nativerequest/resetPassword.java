/*
 * Builds a password reset request. setRequestParams copies the password, verify code, code type,
 * session id and an optional header map out of a Bundle, and getXMLParam emits a ResetPasswordReq
 * from them. password and verifyCode each appear only when they are non-null. Code type and
 * session id depend on the AppConfig dialog setting instead of on their own values. Equality and
 * hashing use only password and verifyCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码请求类
 * 
 */
public class resetPassword extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * 密码
	 */
	public String password;

	/**
	 * 随机码
	 */
	public String verifyCode;

	/**
	 * 随机码类型
	 */
	private String verifyCodeType;

	/**
	 * 会话ID
	 */
	private String sessionId;
	
	/**
	 * 自定义请求头
	 */
	public HashMap mHeaders;
	

	@Override
	public void setRequestParams(Bundle params)
	{

		this.password = params.getString("password");
		this.verifyCode = params.getString("verifyCode");
		this.verifyCodeType = params.getString("verifyCodeType");
		this.sessionId = params.getString("sessionId");
		
		// The header map comes from the serializable entry under this key; without one, mHeaders
		// stays null and addCustomHeaders adds nothing.
		mHeaders = (HashMap)params.getSerializable("hesders");
	}

	/**
	 * 添加自定义请求头
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		if(mHeaders != null)
			headers.putAll(mHeaders);
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<ResetPasswordReq>");
		if (password != null)
		{
			xml.append("<password>");
			xml.append(this.password);
			xml.append("</password>");
		}
		if (verifyCode != null)
		{
			xml.append("<verifyCode>");
			xml.append(this.verifyCode);
			xml.append("</verifyCode>");
		}
		
		// When the dialog setting is on, both elements are written even if their fields are null,
		// in which case each holds the text null.
		if(AppConfig.getDialogEnabled())
		{
			xml.append("<verifyCodeType>");
			xml.append(verifyCodeType);
			xml.append("</verifyCodeType>");
			xml.append("<sessionId>");
			xml.append(sessionId);
			xml.append("</sessionId>");
		}
		xml.append("</ResetPasswordReq>");
		xml.append("</Request>");
		return xml.toString();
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

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Example: password "a" (hash 97) with a null verifyCode gives 31*1+97 = 128, then
		// 31*128+0 = 3968.
		result = prime * result
		        + ((password == null) ? 0 : password.hashCode());
		result = prime * result
		        + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		resetPassword other = (resetPassword) obj;
		if (password == null)
		{
			if (other.password != null) return false;
		}
		else if (!password.equals(other.password)) return false;
		if (verifyCode == null)
		{
			if (other.verifyCode != null) return false;
		}
		else if (!verifyCode.equals(other.verifyCode)) return false;
		return true;
	}

}
