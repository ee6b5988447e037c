package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Confirm button of the unbind dialog: starts unbinding the payment number.
 */
final class PayAccountClickListener implements View.OnClickListener {

    final PayAccountManagerActivity activity;

    PayAccountClickListener(PayAccountManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.requestUnbindPhone();
    }
}
