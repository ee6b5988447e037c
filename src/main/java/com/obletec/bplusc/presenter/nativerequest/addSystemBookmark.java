/*
 * Adds a bookmark as a POST whose XML body carries a content ID, chapter ID, position and
 * isResponse value from the Bundle. The login number is sent as a header when one is available.
 * equals and hashCode cover the same four fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 添加书签
 * 
 * 
 */
public class addSystemBookmark extends NativeRequest
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * 书籍id
	 */
	public String				contentID;

	/**
	 * 章节标识
	 */
	public String				chapterID;

	/**
	 * 阅读位置
	 */
	public int					position;

	/**
	 * 阅读方式
	 */
	public int					isResponse;

	/**
	 * 添加请求头部
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		// Because the number is set here, getReqHeader finds the key already present and skips its
		// own write.
		String loginNumber = LoginModel.getDymPwdKey();
		if (null != loginNumber)
		{
			headers.put("x-obletec-msisdn", loginNumber);
		}

	}

	@Override
	public void setRequestParams(Bundle mBundle)
	{
		contentID = mBundle.getString("contentID");
		chapterID = mBundle.getString("chapterID");
		// Bundle.getInt returns 0 for a missing key, so an absent position or isResponse is sent
		// as 0.
		position = mBundle.getInt("position");
		isResponse = mBundle.getInt("isResponse");
	}

	@Override
	public String getXMLParam()
	{
		// Example: "c1", "ch2", 10 and 0 give
		// <Request><AddSystemBookmarkReq><Bookmark><contentID>c1</contentID><chapterID>ch2</chapterID><position>10</position><isResponse>0</isResponse></Bookmark></AddSystemBookmarkReq></Request>.
		// A null ID is written as the text "null".
		return REQUEST_COMMON_HEADER + "<" + "AddSystemBookmarkReq><" + "Bookmark><" + "contentID>" + contentID
				+ "</contentID><chapterID>" + chapterID + "</chapterID><" + "position>" + position + "</position>"
				+ "<isResponse>" + isResponse + "</isResponse></" + "Bookmark></" + "AddSystemBookmarkReq>"
				+ REQUEST_COMMON_TAIL;
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public String getPostEntity()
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
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds in the four fields with the usual multiply-by-31 step. These are the same fields
		// equals compares, so equal bookmarks get equal hash codes.
		result = prime * result + ((chapterID == null) ? 0 : chapterID.hashCode());
		result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result + isResponse;
		result = prime * result + position;
		return result;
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
		addSystemBookmark other = (addSystemBookmark) obj;
		if (chapterID == null)
		{
			if (other.chapterID != null)
			{
				return false;
			}
		}
		else
		{
			if (!chapterID.equals(other.chapterID))
			{
				return false;
			}
		}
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
		if (isResponse != other.isResponse)
		{
			return false;
		}
		else
		{
			if (position != other.position)
			{
				return false;
			}
		}
		return true;
	}
}
