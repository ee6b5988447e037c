/*
 * Confirm action of the batch delete prompt: when run, it reads the checkbox at that moment and
 * hands the items and that state, as deleteFromLocal, to deleteBooks.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

import java.util.List;

/**
 * <p>Title: DeleteBatchRunnable.java</p>.
 */
final class DeleteBatchRunnable implements Runnable {
    final BookshelfDeleteHelper helper;

    private final List items;
    private final CheckBox checkBox;

    DeleteBatchRunnable(final BookshelfDeleteHelper bookshelfDeleteHelper, final List items, final CheckBox checkBox) {
        this.helper = bookshelfDeleteHelper;
        this.items = items;
        this.checkBox = checkBox;
    }

    public final void run() {
        this.helper.deleteBooks(this.items, this.checkBox.isChecked());
    }
    
}
