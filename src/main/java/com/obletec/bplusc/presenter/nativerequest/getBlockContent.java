/*
 * Fetches one block's content page by GET, carrying blockId, start and count in the query string
 * with no XML body. setRequestParams fills the three fields from a Bundle, and getRequestURL turns
 * them into the query. equals and hashCode compare and mix the same three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 获取主题列表具体主题请求
 * 
 */
public class getBlockContent extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String blockId;

	public int start;

	public int count;

	@Override
	public String getRequestURL() {
		String url = "";
		if (this.blockId != null) {
			url += "&blockId=" + this.blockId;
		}
		// The value -1 marks start or count as unset and drops that pair, while 0 is still sent.
		// For blockId b1, start 0 and count -1 the result is ?blockId=b1&start=0.
		if (this.start != -1) {
			url += "&start=" + this.start;
		}
		if (this.count != -1) {
			url += "&count=" + this.count;
		}
		// Only the first & becomes ?; with no pairs the URL stays empty.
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
		getBlockContent other = (getBlockContent) obj;
		if (blockId == null) {
			if (other.blockId != null)
				return false;
		} else if (!blockId.equals(other.blockId))
			return false;
		if (count != other.count)
			return false;
		if (start != other.start)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
		result = prime * result + count;
		result = prime * result + start;
		return result;
	}

	@Override
	public void setRequestParams(Bundle params) {
		this.blockId = params.getString("blockId");
		// getInt returns 0 for an absent key, so a missing start or count is sent as 0 rather than
		// left out.
		this.start = params.getInt("start");
		this.count = params.getInt("count");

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
