package com.obletec.bplusc.login;

/**
 * Told when a login that a request needed has ended, so that the request can be sent again.
 */
public interface LoginCallback {
    /**
     * @param resend true when the login succeeded and the request is to be sent again
     */
    void resendRequest(boolean resend);
}
