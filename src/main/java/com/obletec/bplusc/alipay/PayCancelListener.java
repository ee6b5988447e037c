package com.obletec.bplusc.alipay;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancelling the loading dialog makes PayActivity ignore every later reply.
 */
final class PayCancelListener implements Cancellable {
    final PayActivity activity;

    PayCancelListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        // Only sets the flag; the request itself is not stopped.
        activity.cancelled = true;
    }
}
