/*
 * Forwards the loading view's cancel action to the reader's cancelLoading, so a user cancel and a
 * timeout end the same way.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.view.Cancellable;

final class LoadingCancelListener implements Cancellable {
    final BookReader reader;

    LoadingCancelListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void cancel() {
        reader.cancelLoading();
    }
}
