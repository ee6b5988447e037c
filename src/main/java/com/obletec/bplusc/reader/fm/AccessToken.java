package com.obletec.bplusc.reader.fm;

import radio.signin.RadioSignIn;

/**
 * The access token that the programme-list service of the on-demand and live radio expects, and
 * the last error of a request made with it. The radio provider's sign-in gives the token the first
 * time it is asked for, on the threads that ask for programmes (ChapterListTask, RadioRefresher).
 */
public final class AccessToken {

    private static AccessToken instance;

    private String accessToken = "";
    private String errorMessage;

    public static synchronized AccessToken getInstance() {
        if (instance == null) {
            instance = new AccessToken();
        }
        return instance;
    }

    public synchronized String getAccessToken() {
        // An empty token means no sign-in has happened yet. The method is synchronized, so two
        // threads asking at once sign in only once, and later calls return the stored token.
        if (accessToken.length() == 0) {
            accessToken = RadioSignIn.signIn();
        }
        return accessToken;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }
}
