/*
 * Cancel hook that finishes the reader when a reload is still pending, then dismisses its popups
 * on every cancel.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancellable;

final class CancelListener implements Cancellable {
    CancelListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void cancel() {
        if (reader.pendingReload) {
            reader.finish();
        }

        reader.dismissPopups();
    }

    final MnPaperReader reader;
}
