/*
 * Cancel handler for a BookshelfView: if sync progress exists, it is cancelled and the sync
 * dismissed, and the loading indicator is dismissed in every case.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancellable;

final class DialogCancelCallback implements Cancellable
{
    final BookshelfView dialog;
    
    DialogCancelCallback(BookshelfView dialog)
    {
        this.dialog = dialog;
    }

    public void cancel()
    {
        if (dialog.syncProgress != null)
        {
            dialog.syncProgress.cancel();
            dialog.dismissSync();
        }
        dialog.dismissLoading();
    }

}
