/*
 * Resend callback given to the error dialog for codes -1 and 7071; resendRequest takes no action,
 * whatever its result flag.
 */
package com.obletec.bplusc.alipay;

import com.obletec.bplusc.login.LoginCallback;

final class ResendRequestListener implements LoginCallback {
    final AlipayOperaActivity activity;

    ResendRequestListener(AlipayOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean result) {
    }
}
