package com.obletec.bplusc.alipay;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancelling the loading dialog drops the reply that is still on its way.
 */
final class DialogCancelListener implements Cancellable {
    final QuerySignStatusActivity activity;

    DialogCancelListener(QuerySignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        // Only sets the flag; nothing here stops the request.
        activity.ignoreMessage = true;
    }
}
