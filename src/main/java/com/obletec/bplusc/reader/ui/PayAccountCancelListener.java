package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancellable that passes cancellation to PayAccountManagerActivity.access$1400 on the activity it
 * holds.
 */
final class PayAccountCancelListener implements Cancellable {

    final PayAccountManagerActivity activity;

    PayAccountCancelListener(PayAccountManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        PayAccountManagerActivity.access$1400(activity);
    }
}
