/*
 * Sends a bookmark for a content item as a POST whose XML body is built from contentID, chapterID,
 * position and an optional markType, and passes extra HTTP headers taken from the Bundle through
 * to the request.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class addUserBookmark extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String contentID;
	
	public String chapterID;
	
	public int position;

	public int markType; 
	
	/**
	 * Extra headers read from the Bundle key "hesders"; null when that key is absent.
	 */
	public HashMap mHeaders;
	
	@Override
	public void setRequestParams(Bundle args) {
		contentID = args.getString("contentID");
		
		chapterID = args.getString("chapterID");
		
		position = args.getInt("position");
		markType = args.getInt("markType");
		mHeaders = (HashMap) args.getSerializable("hesders");
	}
	
	/**
	 * Copies every entry of mHeaders into the outgoing header map, replacing any existing entry
	 * with the same key, and does nothing when no headers were supplied.
	 */
	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam() {
		StringBuilder builder = new StringBuilder();
		builder.append("<Request>");
		builder.append("<AddUserBookmarkReq>");
		builder.append("<Bookmark>");
		builder.append("<contentID>");
		builder.append(contentID);
		builder.append("</contentID>");
		builder.append("<chapterID>");
		builder.append(chapterID);
		builder.append("</chapterID>");
		builder.append("<position>");
		builder.append(position);
		builder.append("</position>");
		builder.append("</Bookmark>");   
		// A markType of 0, which is also what getInt returns for a missing key, means the element
		// is left out.
		if(markType != 0){
		    builder.append("<markType>");
		    builder.append(markType);
		    builder.append("</markType>");
		}
		builder.append("</AddUserBookmarkReq>");
		builder.append("</Request>");
		return builder.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
	    return HttpMethod.HTTP_POST;
	}

	/**
	 * Hashes the same three fields that equals compares and leaves out markType and mHeaders, so
	 * two bookmarks that differ only in those fields are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chapterID == null) ? 0 : chapterID.hashCode());
		result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result + position;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		addUserBookmark other = (addUserBookmark) obj;
		if (chapterID == null) {
			if (other.chapterID != null)
				return false;
		} else if (!chapterID.equals(other.chapterID))
			return false;
		if (contentID == null) {
			if (other.contentID != null)
				return false;
		} else if (!contentID.equals(other.contentID))
			return false;
		if (position != other.position)
			return false;
		return true;
	}

}
