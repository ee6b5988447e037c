/*
 * Handler for login dialog messages on behalf of a LocalLoginUtil. Codes -1 and 1 run login-failed
 * handling. Code 201 shows a login-failed alert on the current activity, if there is one, wired to
 * the owner's loginHandler, then cancels authentication. Code 202 shows the loading dialog and
 * retries autoLogin with the owner's authHandler. Other codes are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

final class LoginMessageHandler extends Handler
{

    LoginMessageHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // Messages that arrive after the static instance is cleared are dropped.
        if (LocalLoginUtil.instance == null) return;
        
        switch (msg.what)
        {
            case -1 :
            case 1 :
                {
                    owner.onLoginFailed();
                }
                break;
            case 201 :
                {
                	if (CMActivity.getCurrentActivity() != null)
                	{
                        Logger.error("shijing", "AlertDialogForLogin.PROGRESS_FINISH_FIALED  03");
                        LoginAlertDialogs.showLoginFailedAlert(CMActivity.getCurrentActivity(), -1, owner.loginHandler);
                    }
                	// Authentication is cancelled even when no activity is available to show the
                	// alert.
                	LoginModel.getInstance(HttpUtils.getContext()).cancelAuthenticate();
                }
                break;
            case 202 :
                {
                	owner.showLoadingDialog();
                    LoginModel.getInstance(HttpUtils.getContext()).autoLogin(owner.authHandler);
                }
                break;
        }
    }
    
    private final LocalLoginUtil owner;
    
}
