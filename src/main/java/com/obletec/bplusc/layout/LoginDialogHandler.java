/*
 * Handles messages from LoginActivity's dialogs by what code. -1 reports a failed login and closes
 * the activity, 200 shows the bind reminder, 201 shows the login-failed alert and cancels
 * authentication, and 202 restarts the login flow; other codes are ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

final class LoginDialogHandler extends Handler {

    final LoginActivity activity;

    LoginDialogHandler(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        Logger.debug("LoginActivity", (new StringBuilder("mDailogHandler, handleMessage msg.what = ")).append(message.what).toString());
        switch (message.what)
        {
        case -1:
            // The login callback, if one is set, receives the -1 failure before the activity
            // finishes.
            if (activity.loginCallback != null)
            {
                activity.loginCallback.onLoginFail(String.valueOf(-1));
            }
            activity.finish();
            break;
        case 200:
            // The reminder reports back to the activity's remindHandler with the same code, 200.
            KindlyRemindDialog.showBindDialog(activity, activity.remindHandler, 200);
            break;
        case 201:
            Logger.error("devlogin", "AlertDialogForLogin.PROGRESS_FINISH_FIALED  01");
            // The alert is shown before authentication is cancelled, and it answers to the
            // activity's alertHandler.
            LoginAlertDialogs.showLoginFailedAlert(activity, -1, activity.alertHandler);
            LoginModel.getInstance(activity).cancelAuthenticate();
            break;
        case 202:
            LoginActivity.startLoginFlow(activity);
            break;
        default:
            break;
        }
    }
}
