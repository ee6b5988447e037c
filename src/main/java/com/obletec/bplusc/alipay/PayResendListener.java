package com.obletec.bplusc.alipay;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Passed to the error dialog for rc "-1" and "7071". PayActivity has no screen of its own, so it
 * closes when the session cannot be restored.
 */
final class PayResendListener implements LoginCallback {
    final PayActivity activity;

    PayResendListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean success) {
        // On success the screen stays for the resent request.
        if (!success) {
            activity.finish();
        }
    }
}
