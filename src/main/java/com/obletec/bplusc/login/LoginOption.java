package com.obletec.bplusc.login;

/**
 * What the login entry offers: logging in while the user has no permission, else logging out.
 */
public enum LoginOption {
    /**
     * There are only two values; no state lies between logged in and logged out.
     */
    OPTION_LOGIN, OPTION_LOGOUT
}
