package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancelling the loading dialog drops the reply still on its way; on the first load the list
 * closes, since nothing is shown yet.
 */
final class ProgressDialogCancelCallBack implements Cancellable {
    final BookChapterList list;

    ProgressDialogCancelCallBack(BookChapterList list) {
        this.list = list;
    }

    @Override
    public final void cancel() {
        BookChapterList.clearNeedUpdate(list);
        // The list closes only when mHasNewOrder is set; otherwise it stays open with what it
        // shows.
        if (list.mHasNewOrder) {
            list.finish();
        }
    }
}
