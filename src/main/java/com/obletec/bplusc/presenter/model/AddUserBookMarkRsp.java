package com.obletec.bplusc.presenter.model;

/**
 * Answer to adding a user bookmark: the new bookmark's id, which the shelf keeps as its
 * bookmark's page index and deletes the bookmark by.
 */
public class AddUserBookMarkRsp {

    private String bookmarkId;

    /**
     * This returns the bookmark id, which the shelf uses as the page index.
     */
    public String getPageIndex() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }
}
