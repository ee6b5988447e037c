/*
 * Handles the server reply to registering a user through a third-party account for LoginActivity.
 * On what 122 with status 0, it continues with third-party authentication through LoginModel. Any
 * other status shows an error toast, releases the Weibo login model when that is the third-party
 * type, and cancels the result receiver's wait. Other what values only log an error.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class ThirdPartyLoginHandler extends Handler {

    final LoginActivity activity;

    ThirdPartyLoginHandler(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Nothing happens when no LoginActivity instance is live, because the toasts and the login
        // call below use LoginActivity.instance as their context.
        if (LoginActivity.instance == null)
        {
            return;
        }
        String status = String.valueOf(message.arg1);
        Logger.debug("dev.login", (new StringBuilder("[LoginActivity] handleRegUserByThirdParty status =")).append(status).toString());
        Logger.warn("LoginActivity", (new StringBuilder("handleRegUserByThirdParty status = ")).append(status).toString());
        if (122 == message.what)
        {
            if (status.equals("0"))
            {
                // The authentication result is delivered to the activity's loginHandler.
                LoginModel.getInstance(LoginActivity.instance).tpAuthLogin(true, activity.loginHandler);
            } else
            {
                // 2051 gets a message specific to third-party login; every other code uses the
                // generic server response text for that status.
                if (status.equals("2051"))
                {
                    Toast.makeText(LoginActivity.instance, R.string.server_response_2051_third_party, Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(LoginActivity.instance, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
                }
                switch (activity.thirdPartyType)
                {
                case Sina_WeiBo_SDK:
                    Logger.debug("dev.login", (new StringBuilder("[LoginActivity] handleRegUserByThirdParty loginModelWeiBo =")).append(activity.weiboLoginModel).toString());
                    // The Weibo model is released and then set to null, so it is not released a
                    // second time.
                    if (activity.weiboLoginModel != null)
                    {
                        activity.weiboLoginModel.release();
                        activity.weiboLoginModel = null;
                    }
                    break;
                default:
                    break;
                }
                // Cancelling the receiver ends the wait for this failed attempt; unlike
                // LoginActivityHandler, no status is stored on the activity first.
                if (activity.resultReceiver != null)
                {
                    activity.resultReceiver.setCancelled(true);
                }
            }
        } else
        {
            Logger.error("LoginActivity", "Wrong handle.");
        }
    }
}
