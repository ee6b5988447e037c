/*
 * Turns upper-case Bundle keys into a ShelfBook record, whose key field then serves as the GET
 * URL, and records the byte count of any Range header. setRequestParams stores the record through
 * setmDownloadData, which this class overrides to write its own field, so getRequestURL and
 * getmDownloadData read back the same object. getBookName is a standalone helper that strips a
 * trailing bracketed part from a name.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 
 * 类说明：<br>
 * 描述：Download操作
 */
public class UpdateDownloadContent extends downloadContent
{
	private static final long	serialVersionUID		= 1L;
	/** downloadData数据体 */																				
	private ShelfBook			mDownloadData;

	/** 需要下载的内容总长度 */
	private int					mDownloadContentLength;
	/** 功能操作类型 */
	private DownloadAction		mDownloadType;

	@Override
	public void setRequestParams(Bundle b)
	{
		ShelfBook bookItem = new ShelfBook();
		try
		{
			// A missing CHARGEMODE parses as 0. A value that is not a number is logged, and
			// chargeMode is left unset.
			bookItem.chargeMode = Integer.parseInt(b.getString("CHARGEMODE") == null
					? "0"
					: b.getString("CHARGEMODE"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		bookItem.contentId = b.getString("CONTENTID");

		String name1 = b.getString("CONTENTNAME");
		bookItem.contentName = name1;
		bookItem.key = b.getString("url");

		String authName = b.getString("AUTHORNAME");
		String statusBookName = b.getString("CHAPTERNAME");
		// 在书名后拼写章节名称，如果其章节为空的时候，不拼写该章节名称
		String name = bookItem.contentName;
		if (statusBookName != null)
		{
			name = name + " " + statusBookName;
		}

		if (authName != null)
		{
			name = name + "  ( " + authName + " )";
		}
		bookItem.displayName = name;

		bookItem.chapterName = statusBookName;
		bookItem.imageUri = b.getString("IMAGEURI");
		bookItem.contentKey = b.getString("CONTENTTYPE") == null
				? "0"
				: b.getString("CONTENTTYPE");
		bookItem.chapterId = b.getString("CHAPTERID");
		HashMap rangeMap = (HashMap) b.getSerializable("headers");

		this.setmDownloadData(bookItem);
		if (rangeMap != null)
		{
			this.setmHeaders(rangeMap);
			String tempRange = (String) rangeMap.get("Range");
			// A missing Range gives an empty array, so the length step is skipped. For
			// "bytes=0-499", substring(6) drops the "bytes=" prefix and the length is 499 - 0 + 1
			// = 500.
			String[] rangei = tempRange == null ? new String[0] : tempRange.split("-");
			if (rangei.length > 1)
			{
				String rangeStart = rangei[0].substring(6).trim();
	            String rangeEnd = "0";
	            if (rangei.length > 1)
	            {
	            	rangeEnd = rangei[1];
	            }
	            
	            try
	            {
	                int startInt = Integer.parseInt(rangeStart);
	                int endInt = Integer.parseInt(rangeEnd);
	                
	                setmDownloadContentLength(endInt - startInt + 1);
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
			}
		}
	}

	@Override
	public String getXMLParam()
	{
		return null;
	}

	// 设置请求头部
	@Override
	protected void addCustomHeaders(Map headers)
	{
		if (mHeaders != null)
		{
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getRequestURL()
	{
		return mDownloadData.key;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		// Falls back to GENERALIZATION_HTTP until setmDownloadType has been called.
		return mDownloadType == null
				? DownloadAction.GENERALIZATION_HTTP
				: mDownloadType;
	}

	@Override
	public boolean equals(Object obj)
	{
		return false;
	}

	@Override
	public void setmDownloadType(DownloadAction downloadType)
	{
		this.mDownloadType = downloadType;

	}

	@Override
	public void setmDownloadData(ShelfBook downloadData)
	{
		this.mDownloadData = downloadData;

	}

	@Override
	public ShelfBook getmDownloadData()
	{
		return mDownloadData;
	}

	/**
	 * 去掉名称末尾成对括号中的部分，没有匹配的括号时返回原字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String getBookName(String url)
	{
		// The queue only counts the unmatched ')' seen while the reversed name is scanned from its
		// end to its start. A null url throws NullPointerException here.
		Queue<Character> nullStack = new LinkedList<Character>();
		String result = "";
		String temp = new StringBuilder(url).reverse().toString();
		int length = temp.length();
		int i = 0;
		char t;
		for (i = 0; i < length; ++i)
		{
			t = temp.charAt(i);
			if (t == ')')
			{
				nullStack.offer(t);
			}
			else if (t == '(')
			{
				nullStack.poll();
				// Polling an empty queue returns null, so a '(' with no pending ')' also stops the
				// scan. Example: in "Book (Vol 1)" the scan stops at the '(' at index 6 of the
				// reversed text.
				if (nullStack.isEmpty())
				{
					break;
				}
			}
		}
		// Reaching the end without a match means there is nothing to strip. A match at index 0,
		// when the name ends with '(', is handled the same way and returns the name unchanged.
		if (i >= length)
		{
			i = 0;
		}

		if (i != 0)
		{
			// Skips the '(' itself. For "Book (Vol 1)" this keeps " kooB", which reverses to "Book
			// " with its trailing space.
			result = new StringBuilder(temp.substring(++i)).reverse()
					.toString();
		}
		else
		{
			result = url;
		}

		return result;
	}

	@Override
	public int getmDownloadContentLength()
	{
		return mDownloadContentLength;
	}

	@Override
	public void setmDownloadContentLength(int length)
	{
		this.mDownloadContentLength = length;
	}
}
