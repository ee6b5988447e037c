/*
 * Login callback used when the unbind reply asks for login (code 9009). After login, execute only
 * warns if the network is down and does not resend the request. A cancelled login finishes the
 * activity once onCreate has set activity.activity.
 */
package com.obletec.bplusc.alipay;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class OperaLoginCallback extends LoginRequiredAction {

    final AlipayOperaActivity activity;

    OperaLoginCallback(AlipayOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected()) {
            activity.showToast(activity.getResources().getString(
                    R.string.network_error_hint));
        }
    }

    @Override
    public final void onCancel() {
        if (activity.activity != null) {
            activity.finish();
        }
    }
}
