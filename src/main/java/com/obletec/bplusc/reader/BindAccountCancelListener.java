/*
 * Adapts the Cancellable callback to a BindAccountActivity. cancel() passes the stored activity to
 * its static cancelRequests method, and the listener keeps no other state.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

final class BindAccountCancelListener implements Cancellable {
    final BindAccountActivity activity;

    BindAccountCancelListener(BindAccountActivity bindAccountActivity) {
        activity = bindAccountActivity;
    }

    /*
     * (non-Javadoc)
     * @see com.obletec.bplusc.view.Cancellable#cancel()
     */
    @Override
    public final void cancel() {
        // Cancelling drops the activity's pending requests.
        BindAccountActivity.cancelRequests(activity);
    }

}
