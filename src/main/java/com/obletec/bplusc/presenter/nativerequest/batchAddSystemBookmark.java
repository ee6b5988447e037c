/*
 * Builds the XML body for a POST request that adds a batch of system bookmarks. setRequestParams
 * must run first to pull the bookmark list out of the Bundle. getXMLParam then turns each list
 * element into one Bookmark element. equals and hashCode compare requests by that list alone. The
 * URL and post entity are both null, so the XML is the only payload this class supplies.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginResult;

import java.util.List;

/**
 * 批量添加系统书签，入参：书签列表，分别为：contentID、chapterID、position
 * 
 */
public class batchAddSystemBookmark extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by setRequestParams from the Bundle; each element is read back as a LoginResult
	 * when the XML is built.
	 */
	public List bookmarkList;

	@Override
	public void setRequestParams(Bundle bundle)
	{
		// A missing bookmarkList key makes getSerializable return null, which getXMLParam turns
		// into an empty string.
		bookmarkList = (List) bundle.getSerializable("bookmarkList");
    }

	@Override
	public DownloadAction getRequestMsgType()
    {
	    return DownloadAction.GENERALIZATION_HTTP;
    }

	@Override
    public String getXMLParam()
    {
		StringBuilder xml = new StringBuilder(2000);

		// A null list yields an empty string rather than an empty Request element, while an empty
		// list yields a Request with an empty BookmarkList.
		if (null != bookmarkList)
		{ 

			xml.append("<Request>");
			xml.append("<BatchAddSystemBookmarkReq>");
			xml.append("<BookmarkList>");

			for (Object object : bookmarkList)
			{
				// Every element must be a LoginResult, or this cast throws ClassCastException.
				LoginResult bookmark = (LoginResult) object;

				xml.append("<Bookmark>");

				xml.append("<contentID>");
				// contentID, chapterID and position are filled from the LoginResult fields
				// errorMessage, errorCode and status, in that order, each appended as its string
				// form.
				xml.append(bookmark.errorMessage);
				xml.append("</contentID>");

				xml.append("<chapterID>");
				xml.append(bookmark.errorCode);
				xml.append("</chapterID>");

				xml.append("<position>");
				xml.append(bookmark.status);
				xml.append("</position>");

				xml.append("</Bookmark>");
			}

			xml.append("</BookmarkList>");
			xml.append("</BatchAddSystemBookmarkReq>");
			xml.append("</Request>");

		}
		return xml.toString();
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
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Equal lists give equal hashes, which matches equals; two null lists hash to 31 and
		// compare equal.
		result = prime * result + ((bookmarkList == null) ? 0 : bookmarkList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		batchAddSystemBookmark other = (batchAddSystemBookmark) obj;
		if (bookmarkList == null)
		{
			if (other.bookmarkList != null)
				return false;
		}
		else if (!bookmarkList.equals(other.bookmarkList))
			return false;
		return true;
	}
}
