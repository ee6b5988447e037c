/*
 * Represents one chapter entry in a list, extending ChapterItemBase and overriding its title, url
 * and type accessors. The title is shared state: setTitle and setChapterId both write title2, so
 * whichever runs last decides what getTitle returns. getUrl returns name, which the two-argument
 * constructor fills from its url argument and setName replaces. setUrl stores into url2, which is
 * read only through getUrl2.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.ChapterItemBase;

public class ChapterListRsp_ChapterInfo extends ChapterItemBase {
	private int index;
	private String name;
	private String title2;
	private String url2;
	private boolean locked;

	private int priceType = 0;

	private String chapterId;

	private String chapterSize;

	private boolean downloaded;

	public ChapterListRsp_ChapterInfo() {
		super();
	}

	public ChapterListRsp_ChapterInfo(int type, String url) {
		super(type, url);
		this.name = url;

	}

	/**
	 * Example: setTitle("Intro") then setChapterId("c7") leaves getTitle returning "c7"; the
	 * opposite order leaves it returning "Intro".
	 */
	public final void setTitle(String title) {
		this.title2 = title;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setUrl(String url) {
		this.url2 = url;
	}

	@Override
	public String getTitle() {
		return title2;
	}

	@Override
	public final String getUrl() {
		return name;
	}

	public final int getIndex() {
		return index;
	}

	public final String getUrl2() {
		return url2;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public final int getPriceType() {
		return priceType;
	}

	/**
	 * Delegates to the parent unchanged; being final, it stops subclasses from redefining the
	 * type.
	 */
	@Override
	public final int getType() {
		return super.getType();
	}

	public final String getName() {
		return name;
	}

	public final String getChapterId() {
		return chapterId;
	}

	/** The chapter list reads the id as the item's title too (ChapterListItemClickListener). */
	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
		this.title2 = chapterId;
	}

	public final void setChapterSize(String chapterSize) {
		this.chapterSize = chapterSize;
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
