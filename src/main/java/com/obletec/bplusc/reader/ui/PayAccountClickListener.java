package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Click handler that passes every click to PayAccountManagerActivity.access$1800 on its activity.
 */
final class PayAccountClickListener implements View.OnClickListener {

    final PayAccountManagerActivity activity;

    PayAccountClickListener(PayAccountManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PayAccountManagerActivity.access$1800(activity);
    }
}
