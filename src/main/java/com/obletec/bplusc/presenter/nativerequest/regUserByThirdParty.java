/*
 * Builds a third-party account registration request from eleven string values in a Bundle.
 * setRequestParams must run first. getXMLParam then nests accountName, nickName and sex under
 * regInfo/userInfo, and places weiboUserId, weiboType, msisdn, the three token values and
 * expiresTime under addWeiboInfo, all inside RegUserByThirdPartyReq. The request is sent as an
 * HTTP POST with the GENERALIZATION_HTTP message type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

/**
 * 第三方用户注册请求
 * 
 */
public class regUserByThirdParty extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	private static final String TAG = "regUserByThirdParty";

	private String portalType;
	private String accountName;
	private String nickName;
	private String sex;
	private String weiboUserId;
	private String weiboType;
	private String msisdn;
	private String oauthToken;
	private String refreshToken;
	private String oauthTokenSecret;
	private String expiresTime;

	@Override
	public void setRequestParams(Bundle params)
	{
		// Each key is read with getString, so a key missing from the Bundle leaves the matching
		// field null.
		this.portalType		= params.getString("portalType");
		this.accountName	= params.getString("accountName");
		this.nickName		= params.getString("nickName");
		this.sex			= params.getString("sex");
		this.weiboUserId	= params.getString("weiboUserId");
		this.weiboType		= params.getString("weiboType");
		this.msisdn			= params.getString("msisdn");
		this.oauthToken		= params.getString("oauthToken");
		this.refreshToken	= params.getString("refreshToken");
		this.oauthTokenSecret		= params.getString("oauthTokenSecret");
		this.expiresTime	= params.getString("expiresTime");
	}

	@Override
	public String getXMLParam()
	{
		// The 2000-character starting capacity only sizes the buffer up front; longer output still
		// grows it.
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<RegUserByThirdPartyReq>");
		xml.append("<regInfo>");
		xml.append("<portalType>").append("4").append("</portalType>");
		xml.append("<userInfo>");
		// Only accountName and nickName pass through StringUtils.escapeXml; the other values are
		// appended as stored, and a null field is appended as the text null.
		xml.append("<accountName>").append(StringUtils.escapeXml(this.accountName)).append("</accountName>");
		xml.append("<nickName>").append(StringUtils.escapeXml(this.nickName)).append("</nickName>");
		xml.append("<sex>").append(this.sex).append("</sex>");
		xml.append("</userInfo>");
		xml.append("</regInfo>");
		xml.append("<addWeiboInfo>");
		xml.append("<weiboUserId>").append(this.weiboUserId).append("</weiboUserId>");
		xml.append("<weiboType>").append(this.weiboType).append("</weiboType>");
		xml.append("<msisdn>").append(this.msisdn).append("</msisdn>");
		xml.append("<oauthToken>").append(this.oauthToken).append("</oauthToken>");
		xml.append("<refreshToken>").append(this.refreshToken).append("</refreshToken>");
		xml.append("<oauthTokenSecret>").append(this.oauthTokenSecret).append("</oauthTokenSecret>");
		xml.append("<expiresTime>").append(this.expiresTime).append("</expiresTime>");
		xml.append("</addWeiboInfo>");
		xml.append("</RegUserByThirdPartyReq>");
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

}
