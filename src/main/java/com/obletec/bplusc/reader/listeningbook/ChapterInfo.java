/*
 * Holds everything known about one chapter of an audiobook in a mutable bean with no
 * synchronization: ids and names, cover URLs, speaker, progress, timing, request and audio URLs,
 * cache names, and playback links such as the next and previous chapter. Every setter stores its
 * argument as given except setAudioUrl, which ignores null. Some accessor pairs share storage:
 * setFileName writes cacheKey, setNextUrl writes extra and setNextFileName writes cacheValue, so
 * each pair overwrites the other. The list getters return the stored ArrayList itself, so changes
 * a caller makes show up in this object.
 */
package com.obletec.bplusc.reader.listeningbook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 听书的每一节信息类
 * @category 听书
 *
 */
public final class ChapterInfo implements Serializable, Cloneable {
    
    /** 内容ID */
    private String contentId;
    
    /** 内容名称 */
    private String contentName;
    
    /** 节ID */
    private String chapterId;
    
    /** 节名称 */
    private String chapterName;
    
    /** 大封面LOGO */
    private String bigLogoUrl;
    
    /** 小封面LOGO */
    private String smallLogoUrl;
    
    /** 朗读者 */
    private String speakerName;
    
    /** 阅读进度 */
    private String readProgress;
    
    private String albumId;
    
    /**
     * Stays false until setFinished(true) is called.
     */
    private boolean finished;
    
    /**
     * 阅读开始时间
     */
    private long startTime;
    
    /**
     * 阅读结束时间
     */
    private long endTime;
    
    /**
     * 目录的当前页码
     */
    private int pageIndex;
    
    /**
     * 目录请求Url
     */
    private String chapterUrl;
    
    /**
     * 音频文件url
     */
    private String audioUrl;
    
    /**
     * Not the same field as extra. extraInfo has its own accessors and is null by default, while
     * extra starts as an empty string.
     */
    private String extraInfo;
    
    /**
     * Sources and file URLs are plain stored values. getFileUrl has no link to getFileName, which
     * reads cacheKey.
     */
    private String sourceUrl;
    
    private String fileUrl;
    
    /**
     * 音频文件大小文本
     */
    private String sizeText;
    
    /**
     * 音频文件的hash值
     */
    private String hash;
    
    /**
     * 音频文件的时间戳
     */
    private String timestamp;
    
    /**
     * 章节列表
     */
    private ArrayList chapterList = null;
    
    private String version = "1";
    
    /**
     * 扩展字段
     */
    private String extra = "";
    
    /**
     * 当前选择的节列表索引
     */
    private int selectedIndex = -1;

    /**
     * 当前选择的Chapter
     */
    private String selectedChapter = null;
    
    /**
     * 比特率
     */
   private String bitrate = "32";
   
   /**
	 * 缓存key
	 */
	private String cacheKey;

	/**
	 * 缓存value
	 */
	private String cacheValue;
   
   /**
    * 重试次数
    */
   private int retryCount = -1;
   
   /**
    * Public and without accessors, so callers read and write it directly. It starts at 0.
    */
   public int playState;
   
   /**
    * Raw ArrayList that stays null until setRelatedList is called. The element type is not fixed
    * here, so callers cast what they read.
    */
   private ArrayList relatedList = null;
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    public final String getTitle() {
        return title;
    }

	public final String getSmallLogoUrl() {
		return smallLogoUrl;
	}

	public final String getAuthorName() {
		return authorName;
	}

	/**
	 * Null until setTitle is called. authorName below is likewise null until setAuthorName is
	 * called.
	 */
	private String title;
    
    private String authorName;
    
    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }
    
    public final void setContentName(String contentName) {
        this.contentName = contentName;
    }
    
    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
    
    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
    
    public final void setBigLogoUrl(String bigLogoUrl) {
        this.bigLogoUrl = bigLogoUrl;
    }
    
    public final void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }
    
    /**
     * Progress is stored as text exactly as passed; nothing here parses or validates it.
     */
    public final void setReadProgress(String progress) {
        this.readProgress = progress;
    }

    public final String getContentId() {
        return contentId;
    }

    public final String getContentName() {
        return contentName;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final String getBigLogoUrl() {
        return bigLogoUrl;
    }

    public final String getSpeakerName() {
        return speakerName;
    }

    public final String getReadProgress() {
        return readProgress;
    }

	public final String getAlbumId() {
		return albumId;
	}

	public final void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final long getStartTime() {
		return startTime;
	}

	/**
	 * Start and end times are independent longs; nothing here checks that the end follows the
	 * start.
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Defaults to 0, with no bounds check.
	 */
	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final String getChapterUrl() {
		return chapterUrl;
	}

	public final void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	/**
	 * Null is ignored, so a stored URL cannot be cleared through this setter. An empty string
	 * still replaces it.
	 */
	public final void setAudioUrl(String audioUrl) {
		if (audioUrl != null) {
			this.audioUrl = audioUrl;
		}
	}

	public final String getExtraInfo() {
		return extraInfo;
	}

	public final void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public final String getSourceUrl() {
		return sourceUrl;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public final String getFileUrl() {
		return fileUrl;
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public final String getSizeText() {
		return sizeText;
	}

	public final void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}
	
	public final String getHash() {
		return hash;
	}

	public final void setHash(String hash) {
		this.hash = hash;
	}

	public final String getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public final ArrayList getChapterList() {
		return chapterList;
	}

	/**
	 * Stores the caller's list itself, not a copy, and getChapterList hands the same object back.
	 */
	public final void setChapterList(ArrayList chapterList) {
		this.chapterList = chapterList;
	}

    /**
     * Stores the reference it is given, so later changes to that list are visible through
     * getRelatedList.
     */
    public final void setRelatedList(ArrayList relatedList) {
        this.relatedList = relatedList;
    }

    public final ArrayList getRelatedList() {
        return this.relatedList;
    }

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The default of -1 marks that no entry has been chosen yet. No range check is made against
	 * chapterList, so callers must validate the index before using it.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final String getSelectedChapter() {
		return selectedChapter;
	}

	public final void setSelectedChapter(String selectedChapter) {
		this.selectedChapter = selectedChapter;
	}

	public final String getBitrate() {
		return bitrate;
	}

	/**
	 * Bitrate is kept as text and defaults to "32"; no numeric check is made.
	 */
	public final void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
	
	/**
	 * extra starts as the empty string rather than null, and setNextUrl writes the same field.
	 */
	public final void setExtra(String extra) {
        this.extra = extra;
    }
	
	public final String getExtra() {
        return extra;
    }
	
    /**
     * Defaults to -1, and the setter applies no bound check.
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    
	/**
	 * cacheKey is also written by setFileName, so whichever of the two calls comes later wins.
	 */
	public final void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	
	public final String getCacheKey() {
		return cacheKey;
	}

	/**
	 * cacheValue is also written by setNextFileName, and whichever is called last decides what
	 * getCacheValue returns.
	 */
	public final void setCacheValue(String cacheValue) {
		this.cacheValue = cacheValue;
	}
	
	public final String getCacheValue() {
		return cacheValue;
	}

    // Playback details that ListeningChapterManager fills in and PlayerService reads.
    private String filePath;
    private String pageId;
    private String blockId;
    private String localPath;
    private String columnId;
    private String contentUrl;
    private String bitrateText;
    private String nextChapterId;
    private String prevChapterId;
    private String nextChapterName;
    /**
     * Int that defaults to 0, stored as given with no range check.
     */
    private int position;
    private int nextBitrate;
    private long freeDuration;
    private long fetchedTime;
    /**
     * Raw list that stays null until setStreams is called.
     */
    private ArrayList streams;
    private ArrayList nextStreams;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean free;
    private boolean loaded;

    public final String getFilePath() {
        return filePath;
    }

    /**
     * filePath is separate from localPath and fileUrl; each accessor pair keeps its own field.
     */
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    // The chapter's cache name, next stream address and next cache name are the ones the streaming
    // player and its download helper read: getCacheKey, getExtra and getCacheValue.
    public final String getFileName() {
        // Example: setCacheKey("a") followed by setFileName("b") leaves both getCacheKey and
        // getFileName returning "b".
        return cacheKey;
    }

    public final void setFileName(String fileName) {
        this.cacheKey = fileName;
    }

    public final String getPageId() {
        return pageId;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final String getBlockId() {
        return blockId;
    }

    public final void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final String getBitrateText() {
        return bitrateText;
    }

    /**
     * bitrateText is a separate field from bitrate, so setting one leaves the other as it was.
     */
    public final void setBitrateText(String bitrateText) {
        this.bitrateText = bitrateText;
    }

    public final void setNextUrl(String nextUrl) {
        // Writes extra, so getExtra returns this address afterwards and the previous extra value
        // is lost.
        this.extra = nextUrl;
    }

    public final void setNextFileName(String nextFileName) {
        // Writes cacheValue, replacing anything set through setCacheValue.
        this.cacheValue = nextFileName;
    }

    /**
     * Next and previous chapter ids are independent strings; nothing ties them to chapterList or
     * selectedIndex.
     */
    public final String getNextChapterId() {
        return nextChapterId;
    }

    public final void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public final String getPrevChapterId() {
        return prevChapterId;
    }

    public final void setPrevChapterId(String prevChapterId) {
        this.prevChapterId = prevChapterId;
    }

    public final String getNextChapterName() {
        return nextChapterName;
    }

    public final void setNextChapterName(String nextChapterName) {
        this.nextChapterName = nextChapterName;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setNextBitrate(int nextBitrate) {
        this.nextBitrate = nextBitrate;
    }

    public final long getFreeDuration() {
        return freeDuration;
    }

    public final long getFetchedTime() {
        return fetchedTime;
    }

    /**
     * Returns the stored list itself. A null result means setStreams has not been called or was
     * given null.
     */
    public final ArrayList getStreams() {
        return streams;
    }

    public final void setStreams(ArrayList streams) {
        this.streams = streams;
    }

    public final void setNextStreams(ArrayList nextStreams) {
        this.nextStreams = nextStreams;
    }

    /**
     * Reports only what setFree stored; freeDuration is not consulted.
     */
    public final boolean isFree() {
        return free;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
