package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancelling the loading dialog drops the sign-status reply that is still on its way.
 */
final class PayAccountCancelListener implements Cancellable {

    final PayAccountManagerActivity activity;

    PayAccountCancelListener(PayAccountManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        activity.skipMessage = true;
    }
}
