/*
 * Holds one paragraph's content string with its offset and length, plus flags telling whether it
 * starts at the paragraph head and runs to the paragraph end; ParagraphSplitter reads the content
 * and flags.
 */
package com.neusoft.paragraph;

public class ParagraphEntry {
	private String content;
	private int offset = 0;
	private int contentLength = 0;
	/**
	 * Both flags stay false until set.
	 */
	private boolean fromParaHead;
	private boolean toParaEnd;

	/**
	 * The length is stored as given, not taken from content.
	 */
	public ParagraphEntry(String content, int offset, int contentLength) {
		this.content = content;
		this.offset = offset;
		this.contentLength = contentLength;
	}

	public final String getContent() {
		return this.content;
	}

	public final boolean isFromParaHead() {
		return this.fromParaHead;
	}

	public final boolean isToParaEnd() {
		return this.toParaEnd;
	}

	public final void setFromParaHead(boolean isFromParaHead) {
		this.fromParaHead = isFromParaHead;
	}

	public final void setToParaEnd(boolean isToParaEnd) {
		this.toParaEnd = isToParaEnd;
	}

	@Override
	public String toString() {
		return "ParagraphEntry[mContent = " + content + ", mIsFromParaHead = "
				+ fromParaHead + ", mIsToParaEnd = " + toParaEnd + "]";
	}

	public final int getOffset() {
		return this.offset;
	}
	public final int getContentLength() {
		return this.contentLength;
	}

}
