/*
 * Confirm action of showCancelDialog: it disables the user guide and calls finishDelete, which
 * refreshes the folder and closes any progress dialog without removing data.
 */
package com.obletec.bplusc.bookshelf;

/**
 * <p>Title: DeleteDoneRunnable.java</p>.
 */
final class DeleteDoneRunnable implements Runnable {
    final BookshelfDeleteHelper helper;
    
    DeleteDoneRunnable(final BookshelfDeleteHelper bookshelfDeleteHelper) {
        this.helper = bookshelfDeleteHelper;
    }
    
    public final void run() {
        UserGuideHelper.disableUserGuide();
        this.helper.finishDelete();
    }
    
}
