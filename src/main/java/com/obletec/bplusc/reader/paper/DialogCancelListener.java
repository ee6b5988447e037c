/*
 * Dialog cancel hook: a pending reload makes the reader finish, and its popups are dismissed on
 * every cancel.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancellable;

final class DialogCancelListener implements Cancellable {
    DialogCancelListener(MnPaperReader reader) {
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
