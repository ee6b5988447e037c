/*
 * Builds a POST request that saves a user note. The XML body always carries contentId and
 * noteContent inside NoteInfo, and adds the chapter, start and end positions, client version type,
 * quote and content only when each one is non-null. Values come from a Bundle in setRequestParams
 * and are HTML-encoded on output, while equality and hashing use only contentId and noteContent.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class addUserNotes extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	
	public String contentId;
	
	public String noteContent;
	
	/**
	 * The private fields from here down reach the server only through the optional elements in
	 * getXMLParam.
	 */
	private String chapterId;
	 
	private String startPosition;
	
	private String endPosition;
	
	private String clientVerType; 
	
	private String quote;
	
	private String content;

	@Override
	public void setRequestParams(Bundle args) {
		contentId = args.getString("contentId");
		noteContent = args.getString("noteContent");
		chapterId = args.getString("chapterId");
		startPosition = args.getString("startPosition");
		endPosition = args.getString("endPosition");
		clientVerType = args.getString("clientVerType");
		quote = args.getString("quote");
		content = args.getString("content");
	}

	@Override
	public String getXMLParam() {
		StringBuilder builder = new StringBuilder();
		// This body opens with an XML declaration that states UTF-8 encoding.
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<Request>");
		builder.append("<AddUserNoteReq>");
		builder.append("<NoteInfo>");
		builder.append("<contentId>");
		builder.append(escapeXml(contentId));
		builder.append("</contentId>");
		builder.append("<noteContent>");
		builder.append(escapeXml(noteContent));
		builder.append("</noteContent>");
		// Optional elements are tested for null only, so an empty string still produces an empty
		// tag such as <quote></quote>.
		if(chapterId != null){
			builder.append("<chapterId>");
			builder.append(escapeXml(chapterId));
			builder.append("</chapterId>");
		}
		if(startPosition != null){
			builder.append("<startPosition>");
			builder.append(escapeXml(startPosition));
			builder.append("</startPosition>");
		}
		if(endPosition != null){
			builder.append("<endPosition>");
			builder.append(escapeXml(endPosition));
			builder.append("</endPosition>");
		}
		if(clientVerType != null){
			builder.append("<clientVerType>");
			builder.append(escapeXml(clientVerType));
			builder.append("</clientVerType>");
		}
		if(quote != null){
			builder.append("<quote>");
			builder.append(escapeXml(quote));
			builder.append("</quote>");
		}
		if(content != null){
			builder.append("<content>");
			builder.append(escapeXml(content));
			builder.append("</content>");
		}
		builder.append("</NoteInfo>");
		builder.append("</AddUserNoteReq>");
		builder.append("</Request>");
		return builder.toString();
	}

	/**
	 * Encodes markup characters with TextUtils.htmlEncode, so a quote containing <b> becomes
	 * &lt;b&gt;; null stays null.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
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

	/**
	 * Uses the usual 31-multiplier scheme over contentId and noteContent, the same two fields that
	 * equals checks, so equal notes produce the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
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
		addUserNotes other = (addUserNotes) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (noteContent == null) {
			if (other.noteContent != null)
				return false;
		} else if (!noteContent.equals(other.noteContent))
			return false;
		return true;
	}

}
