package com.obletec.bplusc.alipay;

import com.obletec.bplusc.view.OnDismissCallback;

/**
 * The loading dialog closing while the sign request is still out (cancel or timeout) leaves an
 * empty screen, so it is closed too. Once the reply came (STATE_PAYING) the payment goes on.
 */
final class PayDismissListener implements OnDismissCallback {
    final PayActivity activity;

    PayDismissListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // In any other state the screen stays so the payment can go on.
        if (activity.AlipayActivityState == activity.STATE_CHECKED) {
            activity.finish();
        }
    }
}
