/*
 * Runs 60 seconds after sendAuthSms posts it, on that Handler's thread, and has LoginModel
 * register its network handler using the context given at construction.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.Context;

import com.obletec.bplusc.login.LoginModel;

final class SmsAckTimeoutTask implements Runnable
{
    final PhoneStateManager owner;

    private final Context context;

    SmsAckTimeoutTask(PhoneStateManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    public final void run()
    {

        LoginModel.getInstance(context).registerNetworkHandler();
    }
}
