/*
 * Cancel callback that closes the whole PresentBook activity by calling finish whenever the cancel
 * is triggered.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancellable;

final class PresentCancelListener implements Cancellable {

    final PresentBook book;

    PresentCancelListener(PresentBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void cancel() {
        book.finish();
    }
}
