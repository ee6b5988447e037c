package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendCallback;

/**
 * Resends the host's last download request once the retry is confirmed.
 */
final class LoginRetryCallback implements ResendCallback {
    final TtsManagementHost owner;

    LoginRetryCallback(TtsManagementHost host) {
        owner = host;
    }

    @Override
    public final void resendRequest(boolean proceed) {
        // Only repeats the most recent start, pause or delete request, and does nothing when
        // proceed is false.
        if (proceed)
            owner.management.downloadRequest.resend();
    }
}
