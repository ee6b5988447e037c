/*
 * For what 0, casts obj to a Bundle and hands it to LoginActivity.handleBundle; every message,
 * including what 0, then goes through the base Handler processing.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LoginBundleHandler extends Handler {

    final LoginActivity activity;

    LoginBundleHandler(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 0)
        {
            Bundle bundle = (Bundle)message.obj;
            LoginActivity.handleBundle(activity, bundle);
        }
        super.handleMessage(message);
    }
}
