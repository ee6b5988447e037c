package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Resends the host's plug-in list request once the retry is confirmed.
 */
final class LoginRetryCallback implements LoginCallback {
    final TtsManagementHost owner;

    LoginRetryCallback(TtsManagementHost host) {
        owner = host;
    }

    @Override
    public final void resendRequest(boolean proceed) {
        // Only repeats the list request, and does nothing when
        // proceed is false.
        if (proceed)
            owner.management.presenter.resend();
    }
}
