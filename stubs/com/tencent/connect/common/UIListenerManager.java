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

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private UIListenerManager() {
    }

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle response = data == null ? null : data.getExtras();
            listener.onComplete(response == null ? new Bundle() : response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", "requestCode=" + requestCode));
        }
        return true;
    }
}
