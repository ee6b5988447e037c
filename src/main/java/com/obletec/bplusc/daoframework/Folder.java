/*
 * Describes a folder by name, full path and creation time, with defaults of empty strings and 0.
 * It has no id field, and attach binds it to a session's folder DAO through transient references.
 */
package com.obletec.bplusc.daoframework;

public class Folder implements java.io.Serializable {

    private String name = "";
    /** 路径全名 */
    private String path = "";
    /** 创建的时间 */
    private Long createdTime = 0L;

    private transient DaoSession session;

    private transient FolderDao folderDao;

    public Folder() {
    }

    /**
     * Stores all three values as given, null included.
     */
    public Folder(String name, String path, Long createdTime) {
        this.name = name;
        this.path = path;
        this.createdTime = createdTime;
    }

    /**
     * Passing null clears the cached DAO too.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        folderDao = daoSession != null ? daoSession.getFolderDao() : null;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final Long getCreatedTime() {
        return this.createdTime;
    }

    public final void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

}
