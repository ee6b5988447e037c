/*
 * Describes a volume download request sent as an HTTP GET, with its parameters in the query
 * string. setRequestParams reads a ShelfBook from the Bundle. Only when that ShelfBook is present
 * does it take the volume ID from its remark field and the content ID from its bookId field, plus
 * the download flags and the DownloadMode. getRequestURL builds the query from those two IDs, and
 * equals and hashCode compare requests by catalogId and contentId only.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 *
 * 批量下载分册，入参：下载数据（含内容ID与卷ID）
 *
 */
public class batchDownloadFascicle extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * The ShelfBook read under downloadData; it is also exposed through getmDownloadData for
	 * whoever runs the download.
	 */
	private ShelfBook mDownloadData;
	public String contentId;
	public String catalogId;

	public boolean isOrdered()
	{
		return isOrdered;
	}

	public boolean isCloudHandler()
	{
		return isCloudHandler;
	}

	private boolean isOrdered;
	private boolean isCloudHandler;
	private DownloadMode _behaviour;

	@Override
	public void setRequestParams(Bundle b)
    {
		mDownloadData = (ShelfBook) b.getSerializable("downloadData");

		// Without downloadData, the IDs, flags and _behaviour are left as they were before the
		// call.
		if (mDownloadData != null)
		{
			catalogId = mDownloadData.remark;
			contentId = mDownloadData.bookId;
			isCloudHandler = b.getBoolean("isCloudHandler");
			isOrdered = b.getBoolean("isHaveOrdered");
			int user_behaviour = b.getInt("user_behaviour"); // 用户的行为，-1表示无

			if (user_behaviour != -1)
			{
				DownloadMode[] arr = DownloadMode.values();

				// Uses the same ordinal mapping as batchDownloadChapter: -1 leaves _behaviour
				// null, a missing key gives 0 and so the first DownloadMode, and an out-of-range
				// index throws.
				_behaviour = arr[user_behaviour];
			}
		}
    }

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam()
	{
		// There is no XML body; this GET request carries its parameters in getRequestURL.
		return null;
	}

	@Override
    public String getRequestURL()
	{
		String url = "";
		if (catalogId != null)
			url += "&catalogId=" + catalogId;
		if (contentId != null)
			url += "&contentId=" + contentId;
		url += "&isSupportRTF=" + "1"; // 增加一个标志字段。

		// Every part starts with "&" and the RTF flag is always appended, so at least one "&"
		// exists, and turning the first one into "?" produces a query string. For example,
		// catalogId c1 and contentId b2 give ?catalogId=c1&contentId=b2&isSupportRTF=1, and with
		// both IDs null the result is just ?isSupportRTF=1.
		url = url.replaceFirst("&", "?");
		return url;
    }

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the two IDs are hashed, matching equals, so two requests for the same volume are
		// equal even if their flags or mode differ.
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());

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
		batchDownloadFascicle other = (batchDownloadFascicle) obj;
		if (catalogId == null)
		{
			if (other.catalogId != null)
				return false;
		}
		else if (!catalogId.equals(other.catalogId))
			return false;
		if (contentId == null)
		{
			if (other.contentId != null)
				return false;
		}
		else if (!contentId.equals(other.contentId))
			return false;
		return true;
	}

	/**
	 * @return the mDownloadData
	 */
	public ShelfBook getmDownloadData()
	{
		return mDownloadData;
	}

	/**
	 * @return the _behaviour
	 */
	public DownloadMode get_behaviour()
	{
		return _behaviour;
	}

	/**
	 * @param _behaviour
	 *            the _behaviour to set
	 */
	public void set_behaviour(DownloadMode _behaviour)
	{
		this._behaviour = _behaviour;
	}
}
