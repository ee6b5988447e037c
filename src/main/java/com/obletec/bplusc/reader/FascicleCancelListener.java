/*
 * Cancel hook for FascicleList's loading view. When the list was opened from the book reader,
 * cancelling closes both screens; otherwise the list handles the cancellation itself.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.view.Cancellable;

final class FascicleCancelListener implements Cancellable {
    final FascicleList host;

    FascicleCancelListener(FascicleList hostAct) {
        this.host = hostAct;
    }

    @Override
    public final void cancel() {
        if (this.host.fromBookReader) {
            this.host.finish();
            // The reader singleton may be absent, so it is checked first.
            if (BookReader.getInstance() != null) {
                BookReader.getInstance().finish();
            }
        } else {
            FascicleList.onLoadingCancelled(this.host);
        }
    }
}
