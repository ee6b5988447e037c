/*
 * Action run around login for the pay-account screen. Once execute is called it refreshes the
 * Alipay sign status, but only when the network is connected; otherwise it shows a long error
 * toast. Cancelling login closes the screen.
 */
package com.obletec.bplusc.reader.ui;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginRequiredAction;

final class LoginExecuteCallback extends LoginRequiredAction {

    final PayAccountManagerActivity activity;

    LoginExecuteCallback(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * @see com.obletec.bplusc.login.LoginRequiredAction#execute()
     */
    @Override
    public final void execute() {
        if (!com.obletec.bplusc.httpservice.network.NetState.getInstance()
                .isConnected()) {
            Toast.makeText(activity.context,
                    activity.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return;
        }

        activity.refreshAlipayStatus();
    }

    @Override
    public final void onCancel() {
        // The activity is finished only when its context field is set.
        if (activity.context != null) {
            activity.finish();
        }
    }
}
