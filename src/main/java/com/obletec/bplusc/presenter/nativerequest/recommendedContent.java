/*
 * Builds a RecommendedContentReq XML body from contentID, chapterID, msisdn, an optional message
 * and weiboList, all read from a Bundle by setRequestParams. Any header map stored under "hesders"
 * is merged into the outgoing headers. Only message is escaped and only it is left out when null;
 * the other four elements are always written. Sent as an HTTP POST of GENERALIZATION_HTTP type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class recommendedContent extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String contentID;
	public String chapterID;
	public String msisdn;
	public String message;
	public String weiboList;
	public HashMap mHeaders;

	@Override
	public void setRequestParams(Bundle bundle) {
		contentID = bundle.getString("contentID");
		chapterID = bundle.getString("chapterID");
		msisdn = bundle.getString("msisdn");
		message = bundle.getString("message");
		weiboList = bundle.getString("weiboList");
		// A missing key leaves mHeaders null. A Serializable here that is not a HashMap makes the
		// cast throw ClassCastException.
		mHeaders = (HashMap) bundle.getSerializable("hesders");

	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (null != mHeaders) {
			// Bundle entries overwrite any headers already present under the same key.
			headers.putAll(mHeaders);
		}
	}

	/* 获取请求消息类型     */
	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam() {
		StringBuilder sb = new StringBuilder();

		sb.append("<Request>");
		sb.append("<RecommendedContentReq>");

		// A null contentID, chapterID, msisdn or weiboList is written by StringBuilder as the text
		// null inside its element, and these values are not escaped.
		sb.append("<contentID>").append(contentID).append("</contentID>");
		sb.append("<chapterID>").append(chapterID).append("</chapterID>");
		sb.append("<msisdn>").append(msisdn).append("</msisdn>");
		if (null != message) {
			sb.append("<message>").append(StringUtils.escapeXml(message))
					.append("</message>");
		}
		sb.append("<weiboList>").append(weiboList).append("</weiboList>");

		sb.append("</RecommendedContentReq>");
		sb.append("</Request>");

		return sb.toString();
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
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	/**
	 * Hashes the five body fields in the order equals checks them. mHeaders is excluded from both,
	 * so requests that differ only in headers are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result
				+ ((chapterID == null) ? 0 : chapterID.hashCode());
		result = prime * result + ((msisdn == null) ? 0 : msisdn.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ ((weiboList == null) ? 0 : weiboList.hashCode());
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
		recommendedContent other = (recommendedContent) obj;
		if (contentID == null) {
			if (other.contentID != null)
				return false;
		} else if (!contentID.equals(other.contentID))
			return false;
		if (chapterID == null) {
			if (other.chapterID != null)
				return false;
		} else if (!chapterID.equals(other.chapterID))
			return false;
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
