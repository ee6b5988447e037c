/*
 * Called when the loading dialog is cancelled; setting cancelled makes handleMessage drop the next
 * message.
 */
package com.obletec.bplusc.alipay;

import com.obletec.bplusc.view.Cancellable;

final class OperaCancelListener implements Cancellable {
    final AlipayOperaActivity activity;

    OperaCancelListener(AlipayOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        activity.cancelled = true;
    }
}
