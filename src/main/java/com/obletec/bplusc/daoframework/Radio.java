/*
 * Holds one radio program entry. It stores identifiers for the radio and the program, display
 * text, links, a duration and music details such as artist, album and language. Strings default to
 * empty and duration to 0, and there is no id field. attach binds the entry to a session's radio
 * DAO through transient references.
 */
package com.obletec.bplusc.daoframework;

public class Radio implements java.io.Serializable {

    /**
     * Identifier of the radio, kept apart from programId.
     */
    private String radioId = "";
    private String title = "";
    private String coverUrl = "";
    private String anchor = "";
    private String description = "";
    private String programId = "";
    private String url = "";
    /**
     * The only numeric field; it is 0 until set, and this code fixes no unit for it.
     */
    private Long duration = 0L;
    private String playUrl = "";
    private String category = "";
	private String artist = "";
	private String album = "";
	private String language = "";
	private String subtitle = "";

    /**
     * transient; cleared by deserialization until attach is called again.
     */
    private transient DaoSession session;

    private transient RadioDao radioDao;

    public Radio() {
    }

	/**
	 * Arguments are stored in parameter order, radioId first; null arguments override the
	 * defaults.
	 */
	public Radio(String radioId, String title, String coverUrl, String anchor,
			String description, String programId, String url, Long duration,
			String playUrl, String category, String artist, String album,
			String language, String subtitle) {
		this.radioId = radioId;
		this.title = title;
		this.coverUrl = coverUrl;
		this.anchor = anchor;
		this.description = description;
		this.programId = programId;
		this.url = url;
		this.duration = duration;
		this.playUrl = playUrl;
		this.category = category;
		this.artist = artist;
		this.album = album;
		this.language = language;
		this.subtitle = subtitle;
	}

    /**
     * Passing null also drops the cached DAO.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        radioDao = daoSession != null ? daoSession.getRadioDao() : null;
    }

    public final String getRadioId() {
    	return radioId;
    }

    /**
     * Accepts any Long, including null or negative values, with no check.
     */
    public final void setDuration(Long duration) {
        this.duration = duration;
    }


    public final void setRadioId(String radioId) {
        this.radioId = radioId;
    }
    
    public final String getTitle(){
    	return title;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    public final String getCoverUrl(){
    	return coverUrl;
    }
    
    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getAnchor(){
    	return anchor;
    }
    
    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public final String getDescription(){
    	return description;
    }
    
    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getProgramId(){
    	return programId;
    }
    
    public final void setProgramId(String programId) {
        this.programId = programId;
    }
    
    public final String getUrl(){
    	return url;
    }
    
    public final void setUrl(String url) {
        this.url = url;
    }


	/**
	 * Returns 0 when never set, or null if null was stored.
	 */
	public final Long getDuration() {
		return duration;
	}

	public final void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public final String getPlayUrl() {
		return playUrl;
	}

    public final void setCategory(String category) {
		this.category = category;
	}


	public final String getCategory() {
		return category;
	}


	public final void setArtist(String artist) {
		this.artist = artist;
	}


	public final String getArtist() {
		return artist;
	}


	public final void setAlbum(String album) {
		this.album = album;
	}


	public final String getAlbum() {
		return album;
	}


	public final void setLanguage(String language) {
		this.language = language;
	}


	public final String getLanguage() {
		return language;
	}


	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	/**
	 * Empty unless given through the constructor or setSubtitle.
	 */
	public final String getSubtitle() {
		return subtitle;
	}

}
