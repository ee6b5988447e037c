package com.obletec.bplusc.alipay;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Passed to the error dialog for code "-1" and "7071": the screen closes when the session cannot
 * be restored.
 */
final class RetryClickListener implements LoginCallback {
    final QuerySignStatusActivity activity;

    RetryClickListener(QuerySignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean success) {
        // On success the screen stays open for the resent request.
        if (!success) {
            activity.finish();
        }
    }
}
