/*
 * Handles the click on a login failure dialog. It turns off auto login and token use and resets
 * the login state. If an account switch was under way, it restores the stored account and posts -2
 * to the UI handler; otherwise it dismisses the dialog and starts a visitor login.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Click listener for login retry/cancel action.
 */
final class LoginRetryClickListener implements View.OnClickListener {
    final LoginModel controller;

    private final CustomAlertDialog dialog;
    private final boolean retryable;
    private final Handler handler;

    LoginRetryClickListener(LoginModel controller, CustomAlertDialog dialog, boolean retryable) {
        this.controller = controller;
        this.dialog = dialog;
        this.retryable = retryable;
        // The handler is always null and is passed to visitorLogin as such.
        this.handler = null;
    }

    @Override
    public final void onClick(View v) {
        this.controller.autoLoggingIn = false;
        LoginModel.useToken = false;
        this.controller.resetLoginState();
        // During an account switch, the stored user id and credentials are loaded back from
        // preferences and the switch flag is cleared, so no visitor login follows.
        if (LoginActivity.isSwitchingAccount) {
            LoginActivity.isSwitchingAccount = false;
            LoginModel.refreshLoginType();
            LoginModel.setUserId(AppPreferences.getUserId());
            LoginModel.getInstance(this.controller.appContext);
            LoginModel.setCredentials(AppPreferences.getEptAccountNumber(), AppPreferences.getEptPassword());
            this.controller.uiHandler.sendEmptyMessage(-2);
            this.dialog.dismiss();
        } else {
            // Only this path passes retryable and the null handler on to visitorLogin, with true
            // as its last argument.
            this.dialog.dismiss();
            this.controller.visitorLogin(this.retryable, this.handler, true);
        }
    }
}
