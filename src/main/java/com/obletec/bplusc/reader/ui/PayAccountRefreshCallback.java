/*
 * Runs after a phone unbind. It closes any open unbind dialog and clears hasPaymentNumber, so the
 * next click on the bind-phone row starts binding again. It also resets the row's title and status
 * text to their unbound strings.
 */
package com.obletec.bplusc.reader.ui;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.recentlyread.OnUnbindListener;

final class PayAccountRefreshCallback
        implements
            OnUnbindListener {

    final PayAccountManagerActivity activity;

    PayAccountRefreshCallback(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * 
     * @see com.obletec.bplusc.reader.recentlyread.OnUnbindListener#onUnbind()
     */
    @Override
    public final void onUnbind() {
        if (activity.unbindDialog != null) {
            activity.unbindDialog.dismiss();
        }
        activity.hasPaymentNumber = false;
        activity.bindPhoneTxt.setText(R.string.bind_pay_phone_title);
        activity.bindPhoneStatus.setText(R.string.to_bind_text);
    }
}
