/*
 * Mutable record of book metadata built around a ReadInfoBase passed in at construction. Nearly
 * every field is package-private and has a public setter. Only two getters exist: getDescription,
 * which returns intro, and getSummaryText, which returns token. Other code in this package reads
 * the fields directly.
 */
package com.obletec.bplusc.reader.ui.bookinfo;

import java.util.ArrayList;

public final class BookInfo {

	String title;
	String author;
	String cover;
	String category;
	
	String status;
	String publisher;
	String intro;
	String tags;
	
	
	String lastChapter;
	String updateTime;
	String score;
	String wordCount;
	
	String summary;
	String cover2;
	int pageCount;
	String fileSize;
	
	long timestamp;
	int chapterCount;
	int readCount;
	int downloadCount;
	
	int favCount;
	int commentCount;
	int rank;
	boolean isFree;
	
	boolean isFinished;
	String subtitle;


	String iconUrl;
	
	String detailUrl;
	String note;
	String reason;
	
	String channel;
	String region;
	boolean selected;
	
	boolean checked;
	String extra;
	int mode;
	int flag;
	
	String message;
	/**
	 * bookId is the only public field and the only one without a setter, so callers assign it
	 * directly.
	 */
	public String bookId;
	String token;
	
	int step;
	int offset;
	String remark;
	String fileName;
	int quota;
	
	boolean locked;
	String ext;
	String reserved;
	
	
	/**
	 * chapterList is a raw ArrayList, so its element type is not checked when it is set.
	 */
	ArrayList chapterList;

	/**
	 * base is fixed at construction and is not checked for null.
	 */
	final ReadInfoBase base;

	public BookInfo(ReadInfoBase readInfoBase) {
		super();
		base = readInfoBase;
	}

	public final void setChapterList(ArrayList arraylist) {
		// The caller's list is stored by reference, not copied, so later changes the caller makes
		// to it show up here.
		chapterList = arraylist;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setPublisher(String s) {
		publisher = s;
	}

	public final void setIntro(String s) {
		intro = s;
	}

	/**
	 * This returns the value given to setIntro.
	 */
	public final String getDescription() {
		return intro;
	}

	public final void setTags(String s) {
		tags = s;
	}

	public final void setLastChapter(String s) {
		lastChapter = s;
	}

	public final void setUpdateTime(String s) {
		updateTime = s;
	}

	public final void setScore(String s) {
		score = s;
	}

	public final void setWordCount(String s) {
		wordCount = s;
	}

	public final void setSummary(String s) {
		summary = s;
	}

	public final void setCover2(String s) {
		cover2 = s;
	}

	public final void setPageCount(int i) {
		pageCount = i;
	}

	public final void setFileSize(String s) {
		fileSize = s;
	}

	public final void setTimestamp(long l) {
		timestamp = l;
	}

	public final void setChapterCount(int i) {
		chapterCount = i;
	}

	public final void setReadCount(int i) {
		readCount = i;
	}

	public final void setDownloadCount(int i) {
		downloadCount = i;
	}

	public final void setFavCount(int i) {
		favCount = i;
	}

	public final void setCommentCount(int i) {
		commentCount = i;
	}

	public final void setRank(int i) {
		rank = i;
	}

	public final void setReason(String s) {
		reason = s;
	}

	public final void setChannel(String s) {
		channel = s;
	}

	public final void setRegion(String s) {
		region = s;
	}

	public final void setSelected(boolean flag) {
		selected = flag;
	}

	public final void setChecked(boolean flag) {
		checked = flag;
	}

	public final void setExtra(String s) {
		extra = s;
	}

	public final void setMode(int i) {
		mode = i;
	}

	public final void setFlag(int i) {
		flag = i;
	}

	public final void setMessage(String s) {
		message = s;
	}

	/**
	 * This returns the value given to setToken, not the one given to setSummary.
	 */
	public final String getSummaryText() {
		return token;
	}

	public final void setToken(String s) {
		token = s;
	}

	public final void setStep(int i) {
		step = i;
	}

	public final void setOffset(int i) {
		offset = i;
	}

	public final void setRemark(String s) {
		remark = s;
	}

	public final void setFileName(String s) {
		fileName = s;
	}

	public final void setQuota(int i) {
		quota = i;
	}

	public final void setLocked(boolean flag) {
		locked = flag;
	}

	public final void setExt(String s) {
		ext = s;
	}

	public final void setReserved(String s) {
		reserved = s;
	}

	public final void setSubtitle(String name) {
		subtitle = name;
		
	}

	public final void setIconUrl(String url) {
		iconUrl = url;
		
	}

	public final void setDetailUrl(String liteVersionCover) {
		detailUrl = liteVersionCover;
		
	}

	public final void setNote(String companyMonPayInfo) {
		note = companyMonPayInfo;
		
	}

	public final void setFree(boolean b) {
		isFree = b;
		
	}

	public final void setFinished(boolean contains) {
		isFinished = contains;
		
	}
}
