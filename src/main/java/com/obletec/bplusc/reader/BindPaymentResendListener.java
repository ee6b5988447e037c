package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/**
 * When the user select to retry the failure request, retry the request.
 */
final class BindPaymentResendListener implements LoginCallback {
    final BindPaymentNumber owner;
    private final int requestType;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     * @param request The request to be retried.
     */
    BindPaymentResendListener(BindPaymentNumber f, int request) {
        owner = f;
        requestType = request;
    }

    /** {@inheritDoc} */
    @Override
    public final void resendRequest(boolean isloginSuccess)
    {
        // The login result flag is not checked here. Request 33 resends getSMSVerifyCode and
        // request 34 resends bindPayMsisdn.
        if (requestType == 33) {
            owner.sendRequest("getSMSVerifyCode");
        } else if (requestType == 34) {
            owner.sendRequest("bindPayMsisdn");
        }
    }
}
