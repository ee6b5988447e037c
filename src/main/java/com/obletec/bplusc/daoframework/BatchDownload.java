/*
 * Plain greenDAO entity for one row of the batchdownload table: a content id and a chapter id
 * under a Long key that SQLite assigns when the key is null at insert.
 */
package com.obletec.bplusc.daoframework;

/**
 * Persisted row of one chapter queued for batch download.
 */
public class BatchDownload implements java.io.Serializable {

    /**
     * The empty strings hold only for the no-argument constructor; the full constructor and the
     * setters may store null, and reading a NULL column does so.
     */
    private String contentId = "";
    private String chapterId = "";

    private Long id;

    /**
     * Transient, so the session and DAO are not serialized and are null after deserialization
     * until BatchDownloadDao.attachEntity calls attach again.
     */
    private transient DaoSession session;

    private transient BatchDownloadDao batchDownloadDao;

    public BatchDownload() {
    }

    public BatchDownload(Long id, String contentId, String chapterId) {
        this.id = id;
        this.contentId = contentId;
        this.chapterId = chapterId;
    }

    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        batchDownloadDao = daoSession != null ? daoSession.getBatchDownloadDao() : null;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getContentId() {
        return this.contentId;
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public final String getChapterId() {
        return this.chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

}
