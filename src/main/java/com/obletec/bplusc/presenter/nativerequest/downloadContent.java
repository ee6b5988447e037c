/*
 * Describes a GET download of one chapter of a ShelfBook. setRequestParams reads the book, an
 * optional DownloadMode index, a flexible flag and an optional header map, where a Range header
 * also sets the expected content length. addCustomHeaders copies those headers onto the request,
 * and getRequestURL builds the query from the book's ids and fixed format values. The message type
 * is GENERALIZATION_HTTP unless setmDownloadType sets another.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class downloadContent extends NativeRequest implements Cloneable {
	private static final long serialVersionUID = 1L;
	private boolean isCloudHandler;

	private boolean isOrdered;

	public boolean isCloudHandler() {
		return isCloudHandler;
	}

	public boolean isOrdered() {
		return isOrdered;
	}

	public void setCloudHandler(boolean isCloudHandler) {
		this.isCloudHandler = isCloudHandler;
	}

	private DownloadMode _behaviour;

	public HashMap mHeaders;

	public HashMap getmHeaders() {
		return mHeaders;
	}

	public void setmHeaders(HashMap mHeaders) {
		this.mHeaders = mHeaders;
	}

	private DownloadAction mDownloadType;

	public void setmDownloadType(DownloadAction mDownloadType) {
		this.mDownloadType = mDownloadType;
	}

	public ShelfBook mDownloadData;
	
	/**
	 * Sent as the voiceCodeRate query value, written as "null" when the Bundle had none.
	 */
	private String voiceCodeRate;

	public void setmDownloadData(ShelfBook mDownloadData) {
		this.mDownloadData = mDownloadData;
	}

	public ShelfBook getmDownloadData() {
		return mDownloadData;
	}
	
	public boolean netError;

	@Override
	public void setRequestParams(Bundle params) {
		mDownloadData = (ShelfBook) params.getSerializable("downloadData");
		voiceCodeRate =  params.getString("voiceCodeRate");
		isCloudHandler = params.getBoolean("isCloudHandler");
		isOrdered = params.getBoolean("isHaveOrdered");

		// -1 is the default when user_behaviour is absent, and it leaves _behaviour as it was. Any
		// other value is used as an index into DownloadMode.values().
		final int downloadMode = params.getInt("user_behaviour", -1);
		if (downloadMode != -1) {
			_behaviour = DownloadMode.values()[downloadMode];
		}
		Logger.error("sunyu_2", "mDownloadData is " + mDownloadData);
		// Only a true flag is applied. A false or absent flag leaves isFlexible as it was.
		if (params.getBoolean("isFlexible", false)) {
			setIsFlexible(true);
		}

		HashMap headerMap = (HashMap) params.getSerializable("headers");
		if (headerMap != null) {
			this.mHeaders = headerMap;
			String reStr = (String) headerMap.get("Range");
			// Example: Range "bytes=100-199" splits into "bytes=100" and "199". substring(6) drops
			// "bytes=", leaving 100, so the length is 199 - 100 + 1 = 100. An open range
			// "bytes=100-" splits into one part, so no length is set. A parse failure is printed
			// and leaves the length unchanged.
			String[] range = reStr == null ? new String[0] : reStr.split("-");
			if (range.length > 1) {
				String reV = "";
				String re = range[0];
				reV = re.substring(6).trim();
				String reL = "0";
				if (range.length > 1) {
					reL = range[1];
				}
				try {
					setmDownloadContentLength(Integer.parseInt(reL)
							- Integer.parseInt(reV) + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	/**
	 * Stored headers overwrite any entries the map already holds under the same names.
	 */
	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getRequestURL() {
		String downloadUrl = null;
		if (mDownloadData == null) {
			Logger.error("downloadContent", "mDownload is NULL,return null");
		} else {
			StringBuffer buffer = new StringBuffer();
			// The query starts with ? directly. A null catalogId leaves catalogId= with an empty
			// value.
			buffer.append("?catalogId=");
			if (mDownloadData.catalogId != null) {
				buffer.append(mDownloadData.catalogId);
			}
			buffer.append("&contentId=");
			buffer.append(mDownloadData.contentId);
			buffer.append("&chapterId=");
			buffer.append(mDownloadData.chapterId);
			if (HttpUtils.protocolVersion != null) {
				buffer.append("&version=");
				buffer.append(HttpUtils.protocolVersion);
			}
			buffer.append("&versionCartoon=");
			buffer.append(ComicReader.cartoonVersion);
			buffer.append("&formatType=");
			buffer.append("3");
			buffer.append("&voiceCodeRate=");
			buffer.append(voiceCodeRate);
			buffer.append("&isSupportRTF=1");// 支持传RTF
			// 预置书对应的activeId和预置书属性
			if (mDownloadData.isPreSetBook) {
				buffer.append("&activeId=");
				buffer.append(mDownloadData.activeId);
				buffer.append("&isPreSetBook=1");
			}
			downloadUrl = buffer.toString();
		}
		return downloadUrl;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return mDownloadType == null ? DownloadAction.GENERALIZATION_HTTP
				: mDownloadType;
	}

	/**
	 * Returns false for every argument, this same instance included.
	 */
	@Override
	public boolean equals(Object obj) {
		return false;
	}

	/**
	 * Removes the last bracket group of the name. It scans the reversed string, counting ')'
	 * against '(' until the count is empty again. Example: "Book(2)" returns "Book", "A(b(c))"
	 * returns "A", and "A(b)c" returns "A", since text after the group goes too. A name ending in
	 * '(' comes back whole.
	 */
	public static String getBookName(String name) {
		Queue<Character> stack = new LinkedList<Character>();
		String endstr = new StringBuilder(name).reverse().toString();

		int i = 0;
		for (; i < endstr.length(); i++) {
			char ch = endstr.charAt(i);
			if (ch == ')') {
				stack.offer(ch);
			} else if (ch == '(') {
				stack.poll();
				if (stack.isEmpty()) {
					break;
				}
			}
		}
		// no matching bracket found: keep the whole name
		if (i >= endstr.length()) {
			i = 0;
		}

		String rs = name;
		if (i != 0) {
			rs = new StringBuilder(endstr.substring(i + 1)).reverse()
					.toString();
		}
		return rs;
	}

	/**
	 * 用于断点续传
	 */
	private int mDownloadContentLength;

	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}

	public void setmDownloadContentLength(int mDownloadContentLength) {
		this.mDownloadContentLength = mDownloadContentLength;
	}

	private boolean isFlexible = false;

	public void setIsFlexible(boolean flex) {
		isFlexible = flex;
	}

	public boolean getIsFlexible() {
		return isFlexible;
	}

	/**
	 * 将对象复制一份
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// Delegates to super.clone; the class declares Cloneable.
		return super.clone();
	}

	public DownloadMode get_behaviour() {
		return _behaviour;
	}
}
