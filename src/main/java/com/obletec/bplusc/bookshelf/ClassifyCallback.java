/*
 * Reacts to changes in the folder count by scrolling the bookshelf to the top and updating its
 * classify state. It does nothing while the shelf is in folder mode.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;

import com.obletec.bplusc.bookshelf.folder.FolderCountListener;
import com.obletec.bplusc.util.Logger;

final class ClassifyCallback implements FolderCountListener {
    final BookshelfView owner;

    ClassifyCallback(BookshelfView bookshelfView) {
        owner = bookshelfView;
    }

    @Override
    public final void onFolderCountChanged(int folderCount) {
        if (!owner.folderMode) {
            Handler handler = new Handler();
            // The scroll is posted on a new Handler bound to the calling thread's looper. It
            // therefore runs after this callback returns.
            handler.post(new ScrollToTopTask(this));
            // A zero or negative count is treated as the empty case. Any positive count is passed
            // on as it is.
            if (folderCount <= 0) {
                Logger.verbose("classifyAnim", "classifyCallBack " + folderCount);
                BookshelfView.handleClassifyEmpty(owner);
            } else {
                Logger.verbose("classifyAnim", "classifyCallBack " + folderCount);
                BookshelfView.handleClassifyCount(owner, folderCount);
            }
        }
    }
}
