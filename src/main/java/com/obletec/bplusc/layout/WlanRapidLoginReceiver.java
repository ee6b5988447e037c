/*
 * On the WLAN rapid-login loading broadcast, shows LoginActivity's loading view and starts a
 * password login with the dynamic password key and the activity's password, with results going to
 * the activity's loginHandler.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginModel;

final class WlanRapidLoginReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    WlanRapidLoginReceiver(LoginActivity loginActivity)
    {
        super();
        activity = loginActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Only this loading action starts a login; any other action does nothing.
        if (intent.getAction().equals("com.taltato.prein.WLANRAPIDLOGIN.LOADING"))
        {
            activity.showLoading();
            LoginModel.getInstance(activity).userPasswordLogin(true, activity.loginHandler, LoginModel.getDymPwdKey(), activity.password);
        }
    }
}
