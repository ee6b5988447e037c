/*
 * Lists the sources a chapter's content can be read from.
 */
package com.obletec.bplusc.reader.book;

/**
 * 章节来源
 */
public enum ChapterSourceType {
	meb, 
	/**
	 * 在线
	 */
	online, 
	/**
	 * 已经下载的章节
	 */
	download_chapter, 
	/**
	 * 已经缓存的章节
	 */
	cache_chapter;

	private ChapterSourceType() {
	}
}
