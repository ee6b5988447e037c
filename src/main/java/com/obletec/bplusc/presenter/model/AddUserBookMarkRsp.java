package com.obletec.bplusc.presenter.model;

/**
 * Answer to adding a user bookmark: the new bookmark's id.
 */
public class AddUserBookMarkRsp {

    private String bookmarkId;
    private String pageIndex;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }
}
