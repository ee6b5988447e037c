package com.obletec.bplusc.daoframework;

/**
 * Persisted welcome image, keyed by imageId.
 */
public class WelcomeInfo implements java.io.Serializable {

    private String user;
    private String imageId;
    private String imageUrl;
    private String imageLink;
    private String imageDescription;

    /**
     * Transient, so it is not serialized; after deserialization it stays null until setDaoSession
     * is called again.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves every field null until the setters fill it.
     */
    public WelcomeInfo() {
    }

    public WelcomeInfo(String user, String imageId, String imageUrl, String imageLink, String imageDescription) {
        this.user = user;
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.imageLink = imageLink;
        this.imageDescription = imageDescription;
    }

    public final void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public final String getUser() {
        return this.user;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final String getImageId() {
        return this.imageId;
    }

    public final void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageLink() {
        return this.imageLink;
    }

    public final void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public final String getImageDescription() {
        return this.imageDescription;
    }

    public final void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

}
