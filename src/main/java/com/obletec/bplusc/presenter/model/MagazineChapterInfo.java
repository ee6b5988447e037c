/*
 * Describes a magazine chapter's title and its page span as start page, end page, page count and a
 * current page index.
 */
package com.obletec.bplusc.presenter.model;

public class MagazineChapterInfo {
	private String title;
	private int pageStart;
	private int pageEnd;
	private int pageCount;
	/**
	 * Starts at 1 while the other page numbers start at 0; no setter checks that the index lies
	 * between start and end or agrees with the count.
	 */
	private int pageIndex = 1;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getPageStart() {
		return pageStart;
	}

	public final void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public final int getPageEnd() {
		return pageEnd;
	}

	public final void setPageEnd(int pageEnd) {
		this.pageEnd = pageEnd;
	}
	
	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
}
