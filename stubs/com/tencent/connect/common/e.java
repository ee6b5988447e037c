/*
 * Stand-in for the QQ open SDK (com.tencent.connect), a sign-in and share service that is not
 * rebuilt here: hands a share result that reaches the activity to the listener, as completed with
 * RESULT_OK (the result's extras are the response), cancelled with RESULT_CANCELED and failed
 * otherwise.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

public final class e {
    private static final e INSTANCE = new e();

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }

    public boolean a(int requestCode, int resultCode, Intent data, b_2 listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle response = data == null ? null : data.getExtras();
            listener.a(response == null ? new Bundle() : response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.a();
        } else {
            listener.a(new d(resultCode, "share failed", "requestCode=" + requestCode));
        }
        return true;
    }
}
