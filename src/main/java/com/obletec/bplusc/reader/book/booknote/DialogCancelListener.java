/*
 * Cancel hook for the save loading dialog. It does nothing, and that dialog is also made
 * non-cancelable.
 */
package com.obletec.bplusc.reader.book.booknote;

import com.obletec.bplusc.view.Cancellable;

final class DialogCancelListener implements Cancellable {

    final BookNoteEditActivity activity;

    DialogCancelListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
    }
}
