/*
 * Posts a caller-supplied body unchanged. setRequestParams stores the Bundle's content string,
 * getXMLParam returns it as the XML payload, and getRequestURL returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 游客获取书架
 * 
 */
public class getBookCart4Guest extends NativeRequest {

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
		// No wrapping or escaping is added, so content is sent as the entire body text. A null
		// content gives a null body.
		return this.content;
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
		getBookCart4Guest other = (getBookCart4Guest) obj;
		// Equality rests on content alone: both null, or equal strings.
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		return true;
	}

	@Override
	public void setRequestParams(Bundle params) {
		this.content = params.getString("content");
	}

}
