/*
 * Fetches recommendation data by GET, with catalogId and contentId as optional query parameters
 * and no XML body. setRequestParams fills both from the Bundle, and getRequestURL builds the query
 * from them. equals and hashCode compare and mix the same two fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取图书推荐信息
 * 
 */
public class getBookRecommendInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String catalogId;

	public String contentId;

	@Override
	public String getRequestURL() {
		// Each present id adds an &name=value pair, and the first & then becomes ?. catalogId c1
		// with contentId b2 gives ?catalogId=c1&contentId=b2, and contentId alone gives
		// ?contentId=b2.
		String url = "";
		if (this.catalogId != null) {
			url += "&catalogId=" + this.catalogId;
		}
		if (this.contentId != null) {
			url += "&contentId=" + this.contentId;
		}
		url = url.replaceFirst("&", "?");
		return url;
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		getBookRecommendInfo other = (getBookRecommendInfo) obj;
		if (catalogId == null) {
			if (other.catalogId != null)
				return false;
		} else if (!catalogId.equals(other.catalogId))
			return false;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the 31-multiplier mix: result starts at 1, and each id adds its hash, or 0 when it
		// is null.
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		return result;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// Absent keys come back as null from getString, so that parameter is omitted from the URL.
		this.catalogId = params.getString("catalogId");
		this.contentId = params.getString("contentId");

	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

}
