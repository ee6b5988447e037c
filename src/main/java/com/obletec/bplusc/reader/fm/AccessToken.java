package com.obletec.bplusc.reader.fm;

/**
 * The access token that the programme-list service of the on-demand and live radio expects, and
 * the last error of a request made with it. The app holds no token of its own (the code names no
 * source for one), so it is empty and that service answers with an error.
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

    public String getAccessToken() {
        return accessToken;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }
}
