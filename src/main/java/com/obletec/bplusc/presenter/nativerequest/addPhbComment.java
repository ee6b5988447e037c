/*
 * Submits a comment as a POST whose XML body holds a content ID and comment text taken from the
 * Bundle. getRequestURL returns null, and equals compares both fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

/**
 * 提交评论
 * 
 */
public class addPhbComment extends NativeRequest
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * 提交评论的内容Id
	 */
	public String				contentID;

	/**
	 * 评论的内容
	 */
	public String				content;

	/**
	 * 加载请求参数
	 */
	@Override
	public void setRequestParams(Bundle mBundle)
	{
		contentID = mBundle.getString("contentID");
		content = mBundle.getString("content");
	}

	@Override
	public String getXMLParam()
	{

		// 2000 is only the starting capacity; the builder grows for longer comments.
		StringBuilder builder = new StringBuilder(2000);
		builder.append(REQUEST_COMMON_HEADER);
		builder.append("<SubmitCommentReq>");
		builder.append("<contentID>");
		builder.append(contentID);
		builder.append("</contentID>");
		builder.append("<content>");
		// The comment text passes through StringUtils.escapeXml before it is placed in the content
		// element.
		builder.append(StringUtils.escapeXml(content));
		builder.append("</content>");
		builder.append("</SubmitCommentReq>");
		builder.append(REQUEST_COMMON_TAIL);
		// Example: contentID "42" gives
		// <Request><SubmitCommentReq><contentID>42</contentID><content>…</content></SubmitCommentReq></Request>,
		// with the escaped text inside content.
		return builder.toString();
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

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		addPhbComment other = (addPhbComment) obj;
		// Two requests match only when contentID and content are each equal, or each null, on both
		// sides.
		if (contentID == null)
		{
			if (other.contentID != null)
			{
				return false;
			}
		}
		else
		{
			if (!contentID.equals(other.contentID))
			{
				return false;
			}
		}
		if (content == null)
		{
			if (other.content != null)
			{
				return false;
			}
		}
		else
		{
			if (!content.equals(other.content))
			{
				return false;
			}
		}
		return true;
	}
}
