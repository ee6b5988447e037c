/*
 * Ties the sign-status screen to the LoginRequiredAction flow, each hook acting on the
 * QuerySignStatusActivity given at construction.
 */
package com.obletec.bplusc.alipay;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * Used after code "9009". execute only warns when offline; cancel closes the screen.
 */
final class LoginCallbackImpl extends LoginRequiredAction {
    final QuerySignStatusActivity activity;

    LoginCallbackImpl(QuerySignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // When the network is up, execute does nothing itself; the offline hint goes through the
        // activity's showMessage.
        if (!NetState.getInstance().isConnected()) {
            activity.showMessage(activity.getResources().getString(R.string.network_error_hint), true);
        }
    }

    @Override
    public final void onCancel() {
        if (activity.activity != null) {
            activity.finish();
        }
    }
}
