package com.obletec.bplusc.bookshelf;

/**
 * Told how a login started through LocalLoginUtil ended.
 */
public interface LoginCallback {

    void loginSuccess();

    /**
     * Carries no reason; the caller learns only that the login did not succeed.
     */
    void loginFailed();
}
