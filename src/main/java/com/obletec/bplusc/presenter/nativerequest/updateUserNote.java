/*
 * Builds the XML body of a POST that updates a note: setRequestParams copies nine strings from the
 * bundle and getXMLParam writes each non-null one as an element inside Request, UpdateUserNoteReq
 * and NoteInfo, always in the same order.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 修改笔记，入参与添加笔记相同，另加笔记ID
 */
public class updateUserNote extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String contentId;
	public String noteId;
	public String noteContent;
	/**
	 * From chapterId on, the fields are private and set only through setRequestParams.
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
		noteId = args.getString("noteId");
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
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<Request>");
		builder.append("<UpdateUserNoteReq>");
		builder.append("<NoteInfo>");
		append(builder, "contentId", contentId);
		append(builder, "noteId", noteId);
		append(builder, "noteContent", noteContent);
		append(builder, "chapterId", chapterId);
		append(builder, "startPosition", startPosition);
		append(builder, "endPosition", endPosition);
		append(builder, "clientVerType", clientVerType);
		append(builder, "quote", quote);
		append(builder, "content", content);
		builder.append("</NoteInfo>");
		builder.append("</UpdateUserNoteReq>");
		builder.append("</Request>");
		return builder.toString();
	}

	/**
	 * A null value writes no element at all, while an empty string writes an empty one such as
	 * <quote></quote>. TextUtils.htmlEncode escapes markup characters, so noteContent a<b becomes
	 * <noteContent>a&lt;b</noteContent>.
	 */
	private static void append(StringBuilder builder, String tag, String value) {
		if (value != null) {
			builder.append("<").append(tag).append(">").append(TextUtils.htmlEncode(value))
					.append("</").append(tag).append(">");
		}
	}

	@Override
	public String getRequestURL() {
		// All data travels in the body, so there is no query string.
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
}
