/*
 * Builds a recommendation request. setRequestParams copies the phone number, message and list
 * string out of a Bundle, getXMLParam wraps them in a RecommendedServiceReq element, and
 * addCustomHeaders adds any header map taken from the same Bundle. setRequestParams has to run
 * before the XML or headers are built, because both read the fields it fills. Equality and hashing
 * use only the three string fields, not the header map.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *微博推荐
 */

public class recommendedService extends NativeRequest{

	private static final long serialVersionUID = 1L;

	/**
	 * 手机号码
	 */
	public String msisdn;

	/**
	 * 消息
	 */
	public String message;

	/**
	 * 微博列表
	 */
	public String weiboList;

	
	/**
	 * 自定义请求头
	 */
	public HashMap mHeaders;

	@Override
	public void setRequestParams(Bundle params) {

		this.msisdn = params.getString("msisdn");
		this.message = params.getString("message");
		this.weiboList = params.getString("weiboList");

		// The header map is read as a serializable entry under the key given here; if the Bundle
		// has no such entry, mHeaders is left null.
		mHeaders = (HashMap)params.getSerializable("hesders");
	}

	/**
	 * 添加自定义请求头
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		// Copies every stored header into the map the caller supplies; with no stored map the
		// caller's headers stay as they were.
		if(mHeaders != null)
			headers.putAll(mHeaders);
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public String getXMLParam() {
		StringBuilder xml = new StringBuilder();
		xml.append("<Request>");
		xml.append("<RecommendedServiceReq>");
		xml.append("<msisdn>").append(msisdn).append("</msisdn>");
		// The message element is left out entirely when message is null, and only the message text
		// is XML-escaped; msisdn and weiboList are appended as stored.
		if (message != null) {
			xml.append("<message>").append(StringUtils.escapeXml(message)).append("</message>");
		}
		xml.append("<weiboList>").append(weiboList).append("</weiboList>");
		xml.append("</RecommendedServiceReq>");
		xml.append("</Request>");

		return xml.toString();
		
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msisdn == null) ? 0 : msisdn.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((weiboList == null) ? 0 : weiboList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		recommendedService other = (recommendedService) obj;
		if (msisdn == null) {
			if (other.msisdn != null)
				return false;
		} else if (!msisdn.equals(other.msisdn))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (weiboList == null) {
			if (other.weiboList != null)
				return false;
		} else if (!weiboList.equals(other.weiboList))
			return false;
		return true;
	}



}
