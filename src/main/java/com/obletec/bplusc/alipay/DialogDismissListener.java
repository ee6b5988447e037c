package com.obletec.bplusc.alipay;

import com.obletec.bplusc.view.OnDismissCallback;

/**
 * The loading dialog closing while the security sign request is out, before any form is shown,
 * leaves an empty screen, so the screen closes.
 */
final class DialogDismissListener implements OnDismissCallback {
    final QuerySignStatusActivity activity;

    DialogDismissListener(QuerySignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // A dismissal in any other state keeps the screen, since a form is already shown.
        if (activity.state == activity.stateSign) {
            activity.finish();
        }
    }
}
