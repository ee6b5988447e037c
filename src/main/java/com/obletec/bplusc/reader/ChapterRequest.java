/*
 * Mutable holder for the fields of one chapter request. Code in the same package can read or set
 * them directly, and the setters set them from outside.
 */
package com.obletec.bplusc.reader;

public final class ChapterRequest {
	/**
	 * Starts at 0; markFetched sets it to 1.
	 */
	int fetchState;
	String catalogId;
	String contentId;
	public String contentId2;
	String chapterId;
	String pageId;
	String blockId;
	/**
	 * Held as a String, unlike the int offset put in ChapterDownloadTask's bundle.
	 */
	String offset;
	String extra;
	DownloadStatus callback;
	String contentType;		//\u5728\u7ebf\u9605\u8bfb\u4e3a1\uff0c\u79bb\u7ebf\u9605\u8bfb\u4e3a0
	String chapterName;
	public String title;
	
	/**
	 * Defaults to false. disable only sets false, and nothing here sets it to true.
	 */
	boolean enabled;
	public final void setContentId(final String target) { contentId = target; }
	public final void setChapterId(final String target) { chapterId = target; }
	public final void setContentType(final String target) { contentType = target; }
	public final void setCatalogId(final String target) { catalogId = target; }
	public final void setPageId(final String target) { pageId = target; }
	public final void setBlockId(final String target) { blockId = target; }
	public final void setOffset(final String target) { offset = target; }
	public final void markFetched() { fetchState = 1; }
	public final void disable() { enabled = false; }
	public final void setCallback(final DownloadStatus target) { callback = target; }
	public final void setChapterName(final String target) {	 chapterName = target; }
}
