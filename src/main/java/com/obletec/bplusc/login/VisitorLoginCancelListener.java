/*
 * Handles a login dialog being cancelled. It dismisses the dialog when one is passed in, then
 * clears auto login, token use and the login state. During an account switch it restores the
 * stored account and posts -2 to the UI handler; otherwise it starts a visitor login with the
 * cancelable flag and a null handler.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.preferences.AppPreferences;

/**
 * Cancel listener for login cancellation.
 */
final class VisitorLoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginModel controller;

    private final boolean cancelable;
    private final Handler handler;

    VisitorLoginCancelListener(LoginModel controller, boolean cancelable) {
        this.controller = controller;
        this.cancelable = cancelable;
        // The handler is always null and is passed to visitorLogin as such.
        this.handler = null;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.controller.autoLoggingIn = false;
        LoginModel.useToken = false;
        this.controller.resetLoginState();
        if (LoginActivity.isSwitchingAccount) {
            LoginActivity.isSwitchingAccount = false;
            LoginModel.refreshLoginType();
            LoginModel.setUserId(AppPreferences.getUserId());
            LoginModel.getInstance(this.controller.appContext);
            LoginModel.setCredentials(AppPreferences.getEptAccountNumber(), AppPreferences.getEptPassword());
            this.controller.uiHandler.sendEmptyMessage(-2);
            // Returning here keeps an abandoned account switch from also starting a visitor login.
            return;
        }
        this.controller.visitorLogin(this.cancelable, this.handler, true);
    }
}
