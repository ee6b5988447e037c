/*
 * Holds one annotation record for a book. It stores the book, chapter and page the record belongs
 * to, counts of annotations, likes, shares and comments, read and sync markers, and start and end
 * reading times. It also holds the marked text with its color, position, offset and length, plus
 * note fields. Every value except id is a String: counts, markers and times default to "0", while
 * text and location fields default to empty. attach binds the record to a session's annotation DAO
 * through transient references.
 */
package com.obletec.bplusc.daoframework;

public class ScrawlCount implements java.io.Serializable {

    /** 书籍id */
    private String bookId="";
    /** 章节id */
    private String chapterId="0";
    /** 页码 */
    private String pageNo="0";
    /** 批注总数 */
    private String scrawlCount="0";
    /** 点赞总数 */
    private String likeCount="0";
    /** 分享总数 */
    private String shareCount="0";
    /** 评论总数 */
    private String commentCount="0";
    /**
     * read and sync default to "0"; this code gives no other meaning to their values.
     */
    private String read="0";
    private String sync="0";
    
    /** 阅读开始时间 */
    private String startTime="0";
    /** 阅读结束时间 */
    private String endTime="0";     
    
    /** 批注划线颜色*/
    private String color="";
    /** 划线文字内容 */
    private String content="";
    /**
     * position, offset and length default to empty rather than "0" like the counts, so parsing
     * them as numbers on an untouched record throws NumberFormatException.
     */
    private String position="";
    /** 位置偏移量 */
    private String offset="";
    private String length="";
    
    /** 批注文字 */
    private String text="";
    /**
     * note, tag and source are free text that defaults to empty.
     */
    private String note="";
    private String tag="";
    private String source="";          
    
    private String remark="";   

    /**
     * Null until set by the constructor or setId.
     */
    private Long id;

    /**
     * transient; not kept across Java serialization, so attach must be called again after
     * deserializing.
     */
    private transient DaoSession session;

    private transient ScrawlCountDao scrawlCountDao;

    public ScrawlCount() {
    }

    /**
     * Parameters run id, location, counts, markers, times, mark data, then note fields and remark.
     * Each is stored as given, so null replaces a default.
     */
    public ScrawlCount(Long id, String bookId, String chapterId, String pageNo, String scrawlCount, String likeCount, String shareCount, String commentCount, String read, String sync, String startTime, String endTime, String color, String content, String position, String offset, String length, String text, String note, String tag, String source, String remark) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.pageNo = pageNo;
        this.scrawlCount = scrawlCount;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.commentCount = commentCount;
        this.read = read;
        this.sync = sync;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.content = content;
        this.position = position;
        this.offset = offset;
        this.length = length;
        this.text = text;
        this.note = note;
        this.tag = tag;
        this.source = source;
        this.remark = remark;
    }
    

    /**
     * A null session clears the cached DAO too.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        scrawlCountDao = daoSession != null ? daoSession.getScrawlCountDao() : null;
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

    public final String getChapterId() {
        return this.chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final String getPageNo() {
        return this.pageNo;
    }

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Returns the annotation total as text, or "0" for an untouched record.
     */
    public final String getScrawlCount() {
        return this.scrawlCount;
    }

    public final void setScrawlCount(String scrawlCount) {
        this.scrawlCount = scrawlCount;
    }

    public final String getLikeCount() {
        return this.likeCount;
    }

    public final void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public final String getShareCount() {
        return this.shareCount;
    }

    public final void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public final String getCommentCount() {
        return this.commentCount;
    }

    public final void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns "0" unless set.
     */
    public final String getRead() {
        return this.read;
    }

    public final void setRead(String read) {
        this.read = read;
    }

    public final String getSync() {
        return this.sync;
    }

    public final void setSync(String sync) {
        this.sync = sync;
    }

    /**
     * Times are kept as text defaulting to "0"; this code fixes no unit.
     */
    public final String getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getPosition() {
        return this.position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final String getOffset() {
        return this.offset;
    }

    public final void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Returns "" for an untouched record.
     */
    public final String getLength() {
        return this.length;
    }

    public final void setLength(String length) {
        this.length = length;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getRemark() {
        return this.remark;
    }

    /**
     * No check is made on the value; null is stored as is.
     */
    public final void setRemark(String remark) {
        this.remark = remark;
    }

}
