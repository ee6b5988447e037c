/*
 * On any message, applies the status and argument that LoginActivityHandler stored on
 * LoginActivity, then sets both back to -100 so the same stored result is not applied again.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class LoginStatusHandler extends Handler {

    final LoginActivity activity;

    LoginStatusHandler(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        LoginActivity.handleLoginResult(activity, activity.lastStatus, activity.lastArg);
        activity.lastStatus = -100;
        activity.lastArg = -100;
    }
}
