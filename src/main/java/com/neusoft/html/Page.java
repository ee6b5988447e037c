/*
 * Start and end offsets of one page, which HtmlDocumentRsp.findPage compares against.
 */
package com.neusoft.html;

public class Page {

	public Page(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public int mStart;
	public int mEnd;
}
