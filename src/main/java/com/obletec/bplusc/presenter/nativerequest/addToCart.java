/*
 * Describes a GET request whose only parameter, contentId, is read from a Bundle and put in the
 * query string; it has no XML body, and equality compares contentId alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class addToCart extends NativeRequest {

	private static final long serialVersionUID = 1L;
	
	public String contentId; 

	@Override
	public void setRequestParams(Bundle args) {
		contentId = args.getString("contentId");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		// Each parameter is appended with a leading ampersand, and the first one is then turned
		// into a question mark, so contentId "42" yields "?contentId=42"; when contentId is null
		// the result is an empty string.
		String rs = new String("");
		if (contentId != null) {
			rs += ("&contentId=" + contentId);
		}
		return rs.replaceFirst("&", "?");
	}

	@Override
	public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
	}
	
	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		addToCart other = (addToCart) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		return true;
	}

}
