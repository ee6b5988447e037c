/*
 * Holds one book's descriptive and download fields as a serializable record, with simple getters
 * and setters around each value. A no-argument instance starts with empty strings, a file size of
 * -1, the creation time taken at construction, and a state of "0". The full constructor replaces
 * every default with the given values. setSession attaches a DaoSession and takes the bookmark DAO
 * from it, and both are kept out of serialization.
 */
package com.obletec.bplusc.daoframework;

import java.io.Serializable;

public class BookmarkEntity implements Serializable {

    private String bookId = "";
    private String bookName = "";
    private String author = "";
    private String coverUrl = "";
    private String filePath = "";
    private String format = "";
    private String downloadUrl = "";
    private String status = "";
    private String chapterId = "";
    /**
     * Starts at -1 rather than null, so unboxing getFileSize() on a no-argument instance does not
     * throw.
     */
    private Long fileSize = -1L;
    /**
     * Stamped with the clock when the object is built; the full constructor overwrites it with its
     * createTime argument, even when that argument is null.
     */
    private Long createTime = System.currentTimeMillis();
    private String errorMessage = "";
    /**
     * Unlike the other strings, which default to empty, state starts as the string "0".
     */
    private String state = "0";
    private String channel = "";
    private String publisher = "";
    private String language = "";
    private String version = "";

    /**
     * Transient, so neither the session nor the DAO below is written out; after deserialization
     * both are null until setSession is called again.
     */
    private transient DaoSession daoSession;

    private transient SystemBookmarkDao myDao;

    public BookmarkEntity() {
    }

    /**
     * Assigns every argument exactly as given, with no fallback to the field defaults, so a null
     * argument leaves that field null; for example, passing null for fileSize makes getFileSize()
     * return null instead of -1.
     */
    public BookmarkEntity(String bookId, String bookName, String author, String coverUrl, String filePath, String format, String downloadUrl, String status, String chapterId, Long fileSize, Long createTime, String errorMessage, String state, String channel, String publisher, String language, String version) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.author = author;
        this.coverUrl = coverUrl;
        this.filePath = filePath;
        this.format = format;
        this.downloadUrl = downloadUrl;
        this.status = status;
        this.chapterId = chapterId;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.errorMessage = errorMessage;
        this.state = state;
        this.channel = channel;
        this.publisher = publisher;
        this.language = language;
        this.version = version;
    }

    public final void setSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Derives the DAO from the session in the same call, so the two fields always change
        // together; a null session clears both.
        this.myDao = daoSession != null ? daoSession.getSystemBookmarkDao() : null;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookName() {
        return bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getFormat() {
        return format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final Long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public final Long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getState() {
        return state;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getPublisher() {
        return publisher;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

}
