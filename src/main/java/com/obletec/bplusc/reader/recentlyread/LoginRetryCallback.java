/*
 * Callback that PasswordChangeHandler gives to ErrorDialogManager. On a resend request it runs
 * submitPasswordChange again when the network is Wi-Fi or mobile data. Otherwise, or when
 * resending is declined, it closes the activity.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
    final PasswordChangeHandler handler;

    LoginRetryCallback(PasswordChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean bReSend) {
        if (bReSend) {
            if (NetState.getInstance().getNetworkType() != NetworkType.WIFI
                    && NetState.getInstance().getNetworkType() != NetworkType.MOBILE_NET) {
               this.handler.activity.finish();
               return;
           }
            WlanModifyPassword.submitPasswordChange(handler.activity);
        } else {
            handler.activity.finish();
        }
    }
}
