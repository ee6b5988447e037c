/*
 * Gives the loading dialog a cancel action that closes the share activity outright, without
 * reporting any share result.
 */
package com.obletec.bplusc.share;

import com.obletec.bplusc.view.Cancellable;

final class ShareCancelListener implements Cancellable {
    final TencentQQShareActivity activity;
    
    ShareCancelListener(TencentQQShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void cancel() {
        activity.finish();
    }
}
