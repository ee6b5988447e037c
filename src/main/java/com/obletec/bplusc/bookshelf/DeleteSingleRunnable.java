/*
 * Worker-thread task started by deleteSingleItem: it runs deleteItemData for one item and only
 * then calls finishDelete, so the progress dialog stays up until the removal returns.
 */
package com.obletec.bplusc.bookshelf;

/**
 * <p>Title: DeleteSingleRunnable.java</p>.
 */
final class DeleteSingleRunnable implements Runnable {
    final BookshelfDeleteHelper helper;
    
    private final ScanConfig item;
    private final boolean deleteFromLocal;
    
    DeleteSingleRunnable(final BookshelfDeleteHelper bookshelfDeleteHelper, final ScanConfig item, final boolean deleteFromLocal) {
        this.helper = bookshelfDeleteHelper;
        this.item = item;
        this.deleteFromLocal = deleteFromLocal;
    }

    public final void run() {
        this.helper.deleteItemData(this.item, this.deleteFromLocal);
        this.helper.finishDelete();
    }
    
}
