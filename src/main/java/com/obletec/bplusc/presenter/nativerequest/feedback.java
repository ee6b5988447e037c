/*
 * Sends user-entered feedback text as an XML POST body. Its content element holds the HTML-escaped
 * text and its type element is fixed at 1. setRequestParams copies the text from the Bundle key
 * content, and getRequestURL returns null, so only the body carries data.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 用户反馈
 * 
 */
public class feedback extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String content;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getXMLParam() {
		StringBuilder param = new StringBuilder();
		param.append("<Request>");
		param.append("<FeedbackReq>");
		// 用户输入的内容需转义，避免破坏XML结构
		param.append("<content>").append(this.content == null ? null : TextUtils.htmlEncode(this.content))
				.append("</content>");
		// The type value is a constant, so every request from this class carries type 1 whatever
		// content holds.
		param.append("<type>").append("1").append("</type>");
		param.append("</FeedbackReq>");
		param.append("</Request>");
		return param.toString();
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		feedback other = (feedback) obj;
		// Two requests are equal when both contents are null or when the strings match exactly.
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		return true;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// Only the content key is read; an absent key leaves content null.
		this.content = params.getString("content");
	}

}
