/*
 * Confirm action of the single-item delete prompt: it reads the checkbox only when run, so the
 * user's last choice becomes deleteFromLocal for deleteSingleItem.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

/**
 * <p>Title: DeleteConfirmRunnable.java</p>.
 */
final class DeleteConfirmRunnable implements Runnable {
    private final ScanConfig item;
    private final CheckBox checkBox;

    final BookshelfDeleteHelper helper;

    DeleteConfirmRunnable(final BookshelfDeleteHelper bookshelfDeleteHelper, final ScanConfig item, final CheckBox checkBox) {
        this.helper = bookshelfDeleteHelper;
        this.item = item;
        this.checkBox = checkBox;
    }

    public final void run() {
        this.helper.deleteSingleItem(this.item, this.checkBox.isChecked());
    }
    
}
