/*
 * Holds one bookshelf entry for a book. It stores the name, author and cover, the chapter, page
 * and offset of the reading position, a sort order, creation time, type, read state, progress
 * text, a note and three flag strings. There is no id field, and bookId comes first. Fields
 * default to empty strings or "0", sortOrder defaults to -1, and createTime defaults to the clock
 * reading at construction. attach binds the entry to a session's shelf DAO through transient
 * references.
 */
package com.obletec.bplusc.daoframework;

public class ShelfBookmark implements java.io.Serializable {

    /**
     * Identifier of the book; the first constructor parameter.
     */
    private String bookId = "";
    private String name = "";
    private String author = "";
    /** 封面图片路径 */
    private String coverUrl = "";
    private String chapterId = "";
    private String chapterName = "";
    /**
     * pageIndex and offset are strings defaulting to empty, so numeric use must handle the empty
     * value.
     */
    private String pageIndex = "";
    /** 章节中的偏移量 */
    private String offset = "";
    /** 备注 */
    private String remark = "";
    /**
     * Defaults to -1, so entries never given an order all share that value.
     */
    private Long sortOrder = -1L;
    /** 书签创建时间 */
    private Long createTime = System.currentTimeMillis();
    private String bookType = "";
    /**
     * readState and the three flags default to "0" rather than empty.
     */
    private String readState = "0";
    private String coverPath = "";
    private String progressText = "";
    /** 笔记 */
    private String note = "";
    private String flag1 = "0";
    private String flag2 = "0";
    private String flag3 = "0";
    private String extra = "";

    /**
     * transient; lost on serialization and restored only by attach.
     */
    private transient DaoSession session;

    private transient ShelfBookmarkDao shelfBookmarkDao;

    /**
     * Field initializers still run, so createTime gets System.currentTimeMillis() at construction;
     * two entries built one second apart differ by about 1000.
     */
    public ShelfBookmark() {
    }


    /**
     * The construction-time stamp is overwritten by the createTime argument, so passing null
     * leaves createTime null.
     */
    public ShelfBookmark(String bookId, String name, String author, String coverUrl, String chapterId, String chapterName, String pageIndex, String offset, String remark, Long sortOrder, Long createTime, String bookType, String readState, String coverPath, String progressText, String note, String flag1, String flag2, String flag3, String extra) {
        this.bookId = bookId;
        this.name = name;
        this.author = author;
        this.coverUrl = coverUrl;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.pageIndex = pageIndex;
        this.offset = offset;
        this.remark = remark;
        this.sortOrder = sortOrder;
        // Replaces the initializer's clock value with the caller's value.
        this.createTime = createTime;
        this.bookType = bookType;
        this.readState = readState;
        this.coverPath = coverPath;
        this.progressText = progressText;
        this.note = note;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.extra = extra;
    }
    

    /**
     * A null session clears the cached DAO too.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        shelfBookmarkDao = daoSession != null ? daoSession.getShelfBookmarkDao() : null;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public final String getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final String getOffset() {
        return this.offset;
    }

    public final void setOffset(String offset) {
        this.offset = offset;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns -1 when no order was set.
     */
    public final Long getSortOrder() {
        return this.sortOrder;
    }

    public final void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Milliseconds since the epoch when left at the default; a value passed in is returned
     * unchanged.
     */
    public final Long getCreateTime() {
        return this.createTime;
    }

    /**
     * Accepts any Long, null included, with no check.
     */
    public final void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public final String getBookType() {
        return this.bookType;
    }

    public final void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public final String getReadState() {
        return this.readState;
    }

    public final void setReadState(String readState) {
        this.readState = readState;
    }

    public final String getCoverPath() {
        return this.coverPath;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getProgressText() {
        return this.progressText;
    }

    public final void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getFlag1() {
        return this.flag1;
    }

    public final void setFlag1(String flag1) {
        this.flag1 = flag1;
    }

    public final String getFlag2() {
        return this.flag2;
    }

    public final void setFlag2(String flag2) {
        this.flag2 = flag2;
    }

    public final String getFlag3() {
        return this.flag3;
    }

    public final void setFlag3(String flag3) {
        this.flag3 = flag3;
    }

    public final String getExtra() {
        return this.extra;
    }

    /**
     * Stores the value as given, null included; nothing here validates it.
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

}
