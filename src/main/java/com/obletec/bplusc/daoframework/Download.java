/*
 * Holds one download record as a serializable object. It stores identifiers for the book, chapter
 * and fascicle, the file location and sizes, a status string and several free-form extra columns.
 * Every field except id starts non-null, so a record from the no-argument constructor reads back
 * empty strings, zeros or the listed defaults instead of null. attach binds the record to a
 * DaoSession and caches that session's download DAO. Both references are transient.
 */
package com.obletec.bplusc.daoframework;

public class Download implements java.io.Serializable {
	/** 文件id */
    private String bookId = "";
    /** 文件名 */
    private String bookName = "";
    /** 文件大小 */
    private Long size = 0L;
    /** 作者名 */
    private String authorName = "";
    /** 封面图片路径 */
    private String coverUrl = "";
    /** 存放的文件路径 */
    private String filePath = "";
    /** 当前已经下载完的部分大小 */
    private Long downloadedSize = 0L;
    /** 下载状态 */
    private String status = "";
    /**
     * Source address of the file; empty until set.
     */
    private String url = "";
    
    private Long updateTime = 0L;
    private String chapterId = "";
    /** 章节名称*/
    private String chapterName = "";
    private String fascicleId = "";
    private String fascicleName = "";
    /** 图书页数 */
    private String pageCount = "";
    /** 语言 */
    private String language = "";
    /** 文件格式 */
    private String format = "";
    /**
     * Starts at -1 rather than 0, so a record whose progress was never set can be told apart from
     * one set to 0.
     */
    private Long progress = -1L;
    
    private String tag = "";
    private String remark = "";
    private Long version = 0L;
    private String category = "";
    private String extra = "";
    
    /**
     * enabled and flag hold text with defaults "1" and "0", so checks must compare strings with
     * equals, not numbers.
     */
    private String enabled = "1";
    private String flag = "0";
    private String extra1 = "";
    private String extra2 = "";
    /**
     * extra3 and extra4 default to "0" while extra1 and extra2 default to empty, so an unset value
     * reads differently in each column.
     */
    private String extra3 = "0";
    private String extra4 = "0";

    /**
     * The only field without an initializer; it stays null until the full constructor or setId
     * provides a value.
     */
    private Long id;

    /**
     * transient keeps the session and DAO out of Java serialization, so a deserialized record has
     * both null until attach is called again.
     */
    private transient DaoSession session;

    private transient DownloadDao downloadDao;

    /**
     * Leaves every field at its declared default.
     */
    public Download() {
    }

    /**
     * Parameters put id first, unlike the field order. Each argument is stored as given, so
     * passing null replaces a non-null default.
     */
    public Download(Long id, String bookId, String bookName, Long size, String authorName, String coverUrl, String filePath, Long downloadedSize, String status, String url, Long updateTime, String chapterId, String chapterName, String fascicleId, String fascicleName, String pageCount, String language, String format, Long progress, String tag, String remark, Long version, String category, String extra, String enabled, String flag, String extra1, String extra2, String extra3, String extra4) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.size = size;
        this.authorName = authorName;
        this.coverUrl = coverUrl;
        this.filePath = filePath;
        this.downloadedSize = downloadedSize;
        this.status = status;
        this.url = url;
        this.updateTime = updateTime;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.fascicleId = fascicleId;
        this.fascicleName = fascicleName;
        this.pageCount = pageCount;
        this.language = language;
        this.format = format;
        this.progress = progress;
        this.tag = tag;
        this.remark = remark;
        this.version = version;
        this.category = category;
        this.extra = extra;
        this.enabled = enabled;
        this.flag = flag;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;

    }

    /**
     * Passing null clears both the session and the cached DAO.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        downloadDao = daoSession != null ? daoSession.getDownloadDao() : null;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookName() {
        return this.bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final Long getDownloadedSize() {
        return this.downloadedSize;
    }

    public final void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
    
    public final String getChapterId() {
        return this.chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final String getChapterName() {
        return this.chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final String getFascicleId() {
        return this.fascicleId;
    }

    public final void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public final String getFascicleName() {
        return this.fascicleName;
    }

    public final void setFascicleName(String fascicleName) {
        this.fascicleName = fascicleName;
    }

    public final String getPageCount() {
        return this.pageCount;
    }

    public final void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns -1 for a record whose progress was never set.
     */
    public final Long getProgress() {
		return progress;
	}

	public final void setProgress(Long progress) {
		this.progress = progress;
	}

	public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }
    
    public final Long getVersion() {
        return this.version;
    }

    public final void setVersion(Long version) {
        this.version = version;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
    /**
     * Returns "1" unless changed, since that is the field default.
     */
    public final String getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public final String getFlag() {
        return this.flag;
    }

    public final void setFlag(String flag) {
        this.flag = flag;
    }

    public final String getExtra1() {
        return this.extra1;
    }

    public final void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public final String getExtra2() {
        return this.extra2;
    }

    public final void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    /**
     * Returns "0" for an untouched record.
     */
    public final String getExtra3() {
        return this.extra3;
    }

    public final void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public final String getExtra4() {
        return this.extra4;
    }

    /**
     * No check is made, so a null passed here is later returned by getExtra4 in place of the "0"
     * default.
     */
    public final void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

}
