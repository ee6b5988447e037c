/*
 * Represents one fascicle entry that points to a book and a chapter by string identifiers. It also
 * holds a title, subtitle, content, a sort position and a file size. Strings default to empty and
 * numbers to 0, while id stays null until assigned. attach links the entry to a session's fascicle
 * DAO through transient references.
 */
package com.obletec.bplusc.daoframework;

public class Fascicle implements java.io.Serializable {

    private String bookId = "";
    private String chapterId = "";
    private String title = "";
    private String subtitle = "";
    private String content = "";
    private Long sortIndex = 0L;
    private Long fileSize = 0L;
    private String remark = "";
    private String extra = "";

    /**
     * Null until set through the full constructor or setId.
     */
    private Long id;

    private transient DaoSession session;

    private transient FascicleDao fascicleDao;

    public Fascicle() {
    }

    /**
     * Arguments are stored in the order shown, id first; a null argument overrides the field
     * default.
     */
    public Fascicle(Long id, String bookId, String chapterId, String title,
    	 String subtitle, String content, Long sortIndex, Long fileSize, String remark,  String extra) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.sortIndex = sortIndex;
        this.fileSize = fileSize;
        this.remark = remark;
        this.extra = extra;
    }

    /**
     * With a null session, the cached DAO is cleared as well.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        fascicleDao = daoSession != null ? daoSession.getFascicleDao() : null;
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
    
    /**
     * sortIndex starts at 0, so entries never given an index all share the same position.
     */
    public final void setSortIndex(Long sortIndex){
    	this.sortIndex = sortIndex;
    }

	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public final Long getSortIndex() {
	    return this.sortIndex;
	}
	
	public final void setFileSize(Long fileSize){
		this.fileSize = fileSize;
	}
	
	public final void setTitle(String title){
		this.title = title;
	}
	
	public final String getTitle() {
		return this.title;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setContent(String content) {
		this.content = content;
	}
	
	public final String getContent() {
		return this.content;
	}
	
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	
	public final String getRemark() {
		return this.remark;
	}
	
	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
	public final String getExtra() {
		return this.extra;
	}
	
	/**
	 * Returns 0 for an entry whose size was never set.
	 */
	public final Long getFileSize() {
	    return this.fileSize;
	}

}
