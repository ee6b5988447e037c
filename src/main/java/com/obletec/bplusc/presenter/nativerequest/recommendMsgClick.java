/*
 * Builds a RecommendClickReq XML document that starts with an XML declaration. recommendMsgId,
 * recommendType and contentType are always written, while contentId, recommendMsgPriority,
 * terminalNodeId and uesUrl appear only when non-empty. setRequestParams fills all seven fields
 * from a Bundle, and equals and hashCode compare all seven. The request is an HTTP POST of
 * GENERALIZATION_HTTP type, with null for the URL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class recommendMsgClick extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String recommendMsgId;    //  推荐消息ID
	public String recommendType;     //  推荐消息类型
	public String contentType;       //  内容类型
	public String contentId;         //  内容id
	public String terminalNodeId;       
	public String recommendMsgPriority; 
	public String uesUrl;

	/* 请求参数的获取 */
	@Override
	public void setRequestParams(Bundle bundle) {
		recommendMsgId = bundle.getString("recommendMsgId");
		recommendType = bundle.getString("recommendType");
		contentType = bundle.getString("contentType");
		// The four optional fields change only when their key is present, so a reused instance
		// keeps earlier values for absent keys. The first three fields are always overwritten,
		// with null when their key is missing.
		if(bundle.containsKey("contentId")){
			contentId = bundle.getString("contentId");   
		}
		if(bundle.containsKey("recommendMsgPriority")){
			recommendMsgPriority = bundle.getString("recommendMsgPriority");
		}
		if(bundle.containsKey("terminalNodeId")){
			terminalNodeId = bundle.getString("terminalNodeId");
		}
		if(bundle.containsKey("uesUrl")){
			uesUrl  = bundle.getString("uesUrl");
		}
	}

	/* 获取请求方式     */
	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getXMLParam() {
		StringBuilder sb = new StringBuilder();
		
		// Of the request bodies in this document, only this one opens with an XML declaration,
		// which names UTF-8.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Request>");
		sb.append("<RecommendClickReq>");
		
		// The three fixed fields are written unescaped and unconditionally, so a null one appears
		// as the text null between its tags.
		sb.append("<recommendMsgId>");
		sb.append(recommendMsgId);
		sb.append("</recommendMsgId>");
		
		sb.append("<recommendType>");
		sb.append(recommendType);
		sb.append("</recommendType>");
		
		sb.append("<contentType>");
		sb.append(contentType);
		sb.append("</contentType>");
		
		// An empty string counts as absent: contentId "" produces no contentId element. The
		// optional values are not escaped either.
		if ( null != contentId && !contentId.equals("") ) {
			sb.append("<contentId>");
			sb.append(contentId);
			sb.append("</contentId>");
		}
		
		if ( null != recommendMsgPriority && !recommendMsgPriority.equals("")) {
			sb.append("<recommendMsgPriority>");
			sb.append(recommendMsgPriority);
			sb.append("</recommendMsgPriority>");
		}
		
		if ( null != terminalNodeId && !terminalNodeId.equals("")) {
			sb.append("<terminalNodeId>");
			sb.append(terminalNodeId);
			sb.append("</terminalNodeId>");
		}
		
		if ( null != uesUrl && !uesUrl.equals("") ) {
			sb.append("<uesUrl>");
			sb.append(uesUrl);
			sb.append("</uesUrl>");
		}
		sb.append("</RecommendClickReq>");
		sb.append("</Request>");
		
		return sb.toString();
	}

	/**
	 * Folds all seven fields with the 31 multiplier, matching equals. An instance with every field
	 * null gives 31^7 = 27512614111, which wraps in int arithmetic to 1742810335.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result
				+ ((contentType == null) ? 0 : contentType.hashCode());
		result = prime * result
				+ ((recommendMsgId == null) ? 0 : recommendMsgId.hashCode());
		result = prime
				* result
				+ ((recommendMsgPriority == null) ? 0 : recommendMsgPriority
						.hashCode());
		result = prime * result
				+ ((recommendType == null) ? 0 : recommendType.hashCode());
		result = prime * result
				+ ((terminalNodeId == null) ? 0 : terminalNodeId.hashCode());
		result = prime * result + ((uesUrl == null) ? 0 : uesUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Unlike the getClass checks elsewhere in this document, instanceof lets a subclass
		// instance with matching fields compare equal.
		if (!(obj instanceof recommendMsgClick))
			return false;
		recommendMsgClick other = (recommendMsgClick) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (contentType == null) {
			if (other.contentType != null)
				return false;
		} else if (!contentType.equals(other.contentType))
			return false;
		if (recommendMsgId == null) {
			if (other.recommendMsgId != null)
				return false;
		} else if (!recommendMsgId.equals(other.recommendMsgId))
			return false;
		if (recommendMsgPriority == null) {
			if (other.recommendMsgPriority != null)
				return false;
		} else if (!recommendMsgPriority.equals(other.recommendMsgPriority))
			return false;
		if (recommendType == null) {
			if (other.recommendType != null)
				return false;
		} else if (!recommendType.equals(other.recommendType))
			return false;
		if (terminalNodeId == null) {
			if (other.terminalNodeId != null)
				return false;
		} else if (!terminalNodeId.equals(other.terminalNodeId))
			return false;
		if (uesUrl == null) {
			if (other.uesUrl != null)
				return false;
		} else if (!uesUrl.equals(other.uesUrl))
			return false;
		return true;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}
}
