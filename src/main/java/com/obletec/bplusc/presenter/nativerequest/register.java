/*
 * Builds the account registration request body. setRequestParams fills the flag and strings from a
 * Bundle, including an optional header map. getXMLParam writes a clientHash computed from the app
 * version and sign key, then the includeResponse flag, the password and the verify code. Three
 * more elements are added only when AppConfig reports dialogs enabled. addCustomHeaders merges the
 * stored headers into the outgoing set, and equals and hashCode compare only a subset of the
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.drm.HexCodec;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册请求类
 */

public class register extends NativeRequest
{

	private static final long serialVersionUID = 1L;
	private static final String TAG = "register";

	/**
	 * 是否包含返回结果
	 */
	private boolean includeResponse;

	/**
	 * 用户输入的密码信息
	 */
	private String password;

	/**
	 * 用户输入的校验码
	 */
	private String verifyCode;

	/**
	 * 校验码类型
	 */
	private String verifyCodeType;

	/**
	 * 会话标识
	 */
	private String sessionId = "";

	/**
	 * 用户昵称
	 */
    private String nickname;

	private HashMap mHeaders;

	/**
	 * 向register实例中填充请求所需的相关信息
	 */
	@Override
	public void setRequestParams(Bundle params)
	{
		// getBoolean yields false when the key is absent, so includeResponse defaults to false.
		this.includeResponse = params.getBoolean("includeResponse");
		this.password = params.getString("password");
		this.verifyCode = params.getString("verifyCode");
		this.verifyCodeType = params.getString("verifyCodeType");
		this.sessionId = params.getString("sessionId");
		this.nickname = params.getString("nickname");
		mHeaders = (HashMap)params.getSerializable("headers");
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
		// The client hash is the MD5 digest of the app version joined with the sign key, with
		// getBytes using the platform default charset. The whole 16-byte digest is then passed to
		// HexCodec.encode.
		String id = AppConfig.getAppVersion() + AppConfig.getSignKey();
		byte[] bytes = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			bytes = md.digest(id.getBytes());
		}
		catch (Exception e)
		{
			Logger.error(TAG, e.toString());
		}
		String clientHash = HexCodec.encode(bytes, bytes.length);
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<RegisterReq>");
		xml.append("<clientHash>");
		xml.append(clientHash);
		xml.append("</clientHash>");
		xml.append("<includeResponse>");
		if (includeResponse)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</includeResponse>");
		xml.append("<password>");
		xml.append(this.password);
		xml.append("</password>");
		xml.append("<verifyCode>");
		xml.append(this.verifyCode);
		xml.append("</verifyCode>");
		
		// verifyCodeType, sessionId and nickname are written only when the dialog setting is on;
		// with it off they are read from the Bundle but never sent.
		if(AppConfig.getDialogEnabled())
		{
			xml.append("<verifyCodeType>");
			xml.append(this.verifyCodeType);
			xml.append("</verifyCodeType>");
			xml.append("<sessionId>");
			xml.append(this.sessionId);
			xml.append("</sessionId>");
			xml.append("<nickname>");
			xml.append(this.nickname);
			xml.append("</nickname>");
		}
		xml.append("</RegisterReq>");
		xml.append("</Request>");
		return xml.toString();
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
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. Example:
		// includeResponse true with null password and verifyCode gives 31*1+1231 = 1262, then
		// 31*1262 = 39122, then 31*39122 = 1212782.
		result = prime * result + (includeResponse ? 1231 : 1237);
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
		register other = (register) obj;
		// equals checks the same three fields as hashCode, so two requests that differ only in
		// verifyCodeType, sessionId or nickname are equal.
		if (includeResponse != other.includeResponse) return false;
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
