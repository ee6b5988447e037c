/*
 * Handler that, on any message regardless of its contents, first opens the local book for its
 * LocalBookDistribution and then finishes that screen.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class LocalDistributionHandler extends Handler {
    final LocalBookDistribution localBookDistribution;

    LocalDistributionHandler(LocalBookDistribution distribution) {
        super();
        this.localBookDistribution = distribution;
    }

    @Override
    public final void handleMessage(Message message) {
        LocalBookDistribution.openLocalBook(this.localBookDistribution);
        localBookDistribution.finish();
    }
}
