/*
 * Holds the account a tourist is bound to as three strings with plain getters and setters; nothing
 * is checked or derived, and each value stays null until its setter runs.
 */
package com.obletec.bplusc.presenter.model;

/**
 * The bound account of a tourist: user name, mobile and token.
 */
public class AccountInfo {

    private String mobile;
    private String token;
    private String userName;

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
