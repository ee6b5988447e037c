/*
 * Holds a reader's user id and user name as strings with plain getters and setters; neither value
 * is checked.
 */
package com.obletec.bplusc.presenter.model;

public class ReaderUserInfo {
    
    private String userId;
    
    private String userName;

    public final String getUserId()
    {
        return userId;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final void setUserName(String userName)
    {
        this.userName = userName;
    }
}
