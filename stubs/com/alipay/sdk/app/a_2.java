/*
 * Stand-in for the Alipay client SDK's pay and sign-in call (com.alipay.sdk.app), a billing
 * service that is not rebuilt here. It answers every order as not paid (resultStatus 6001, the
 * user left the payment); only a test's own call to setAnswer changes that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public final class a_2 {
    private static String answer = "resultStatus={6001};memo={};result={}";

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the result string that the next calls return. */
    public static void setAnswer(String result) {
        answer = result;
    }

    /** Hands the order (or sign-in request) to Alipay and returns its result string. */
    public String a(String orderInfo) {
        return (activity == null || orderInfo == null) ? null : answer;
    }
}
