/*
 * Stand-in for the speech synthesiser SDK (com.iflytek.cloud), which no package registry serves:
 * keeps the set-up parameters that the app passes; no server is contacted.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
