/*
 * Receives login progress messages for LoginActivity. Messages 122 and 127 pass arg1, as a status
 * string, to the activity's error handlers. Every other what value is stored on the activity
 * together with arg1 and a flag taken from arg2.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class LoginActivityHandler extends Handler {

    final LoginActivity activity;

    LoginActivityHandler(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        Logger.debug("dev.login", (new StringBuilder("[LoginActivity] mHandler msg.what =")).append(message.what).toString());
        switch (message.what)
        {
        case 122:
            LoginActivity.handleLoginError(activity, String.valueOf(message.arg1));
            break;
        case 127:
            LoginActivity.handleUnknownError(activity, String.valueOf(message.arg1));
            break;
        default:
            // what and arg1 are kept on the activity instead of being handled here;
            // LoginStatusHandler later applies them and resets both to -100.
            activity.lastStatus = message.what;
            activity.lastArg = message.arg1;
            // Only arg2 equal to 1 sets loginFlag; any other value, including 0, clears it.
            if (message.arg2 == 1)
            {
                activity.loginFlag = true;
            } else
            {
                activity.loginFlag = false;
            }
            // setCancelled(true) lets the progress run out, so the stored status is taken up at once.
            if (activity.resultReceiver != null)
            {
                activity.resultReceiver.setCancelled(true);
            }
            break;
        }
    }
}
