/*
 * Builds a POST request whose XML body carries a comment on a content item, filled from a Bundle
 * by setRequestParams. Two elements are optional: count is left out when it equals -1, and
 * srcCommentID is written only when commentType is "2". The comment text is escaped with
 * StringUtils.escapeXml, and the other values go in as given. equals and hashCode cover all six
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

/**
 * 提交评论请求对象
 * 
 */
public class submitComment extends NativeRequest {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/** 数量，为-1时不传 */
	public int count;

	/** 微博列表 */
	public String weiboList;

	/** 评论内容 */
	public String comment;

	/** 内容ID */
	public String contentID;

	/** 评论类型，为2时携带srcCommentID */
	public String commentType;

	/** 源评论ID */
	public String srcCommentID;

	public submitComment() {
		super();

	}

	@Override
	public void setRequestParams(Bundle bundle) {
		contentID = bundle.getString("contentID");
		// getInt returns 0 when the key is absent, so a caller must store -1 explicitly to keep
		// count out of the body.
		count = bundle.getInt("count");
		comment = bundle.getString("comment");
		commentType = bundle.getString("commentType");
		srcCommentID = bundle.getString("srcCommentID");
		weiboList = bundle.getString("weiboList");
	}

	@Override
	public String getXMLParam() {
		StringBuilder builders = new StringBuilder(2000);
		builders.append("<Request>");
		builders.append("<SubmitCommentReq>");
		builders.append("<contentID>").append(contentID).append("</contentID>");
		// Example: count 5 writes "<count>5</count>", while count -1 writes nothing.
		if (count != -1) {
			builders.append("<count>").append(count).append("</count>");
		}
		builders.append("<comment>").append(StringUtils.escapeXml(comment)).append("</comment>");
		builders.append("<commentType>").append(commentType).append("</commentType>");
		// commentType must be set before this runs, because a null value throws
		// NullPointerException here. Type "2" adds the source element; "1" omits it even when
		// srcCommentID is set.
		if (commentType.equals("2")) {
			builders.append("<srcCommentID>").append(srcCommentID).append("</srcCommentID>");
		}
		builders.append("<weiboList>").append(weiboList).append("</weiboList>");
		builders.append("</SubmitCommentReq>");
		builders.append("</Request>");
		return builders.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		submitComment other = (submitComment) obj;
		if (contentID == null) {
			if (other.contentID != null)
				return false;
		} else if (!contentID.equals(other.contentID)) {
			return false;
		}
		// Counts must be equal for a match, and -1 matches only -1.
		if (count == -1) {
			if (other.count != -1)
				return false;
		} else if (count != other.count)
			return false;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (commentType == null) {
			if (other.commentType != null)
				return false;
		} else if (!commentType.equals(other.commentType))
			return false;
		if (srcCommentID == null) {
			if (other.srcCommentID != null)
				return false;
		} else if (!srcCommentID.equals(other.srcCommentID))
			return false;
		if (weiboList == null) {
			if (other.weiboList != null)
				return false;
		} else if (!weiboList.equals(other.weiboList))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the fields in the same order that equals checks them, with each null string adding
		// 0, so equal requests hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result + count;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + ((commentType == null) ? 0 : commentType.hashCode());
		result = prime * result + ((srcCommentID == null) ? 0 : srcCommentID.hashCode());
		result = prime * result + ((weiboList == null) ? 0 : weiboList.hashCode());
		return result;
	}
}
