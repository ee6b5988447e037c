/*
 * Passes a folder refresh on to the long-press menu's folderListener, which is read afresh each
 * time onDataChanged fires, so it must be set by then.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;

final class FolderCallbackForwarder implements FolderRefreshListener
{
    final BookshelfLongPressDialog owner;

    FolderCallbackForwarder(BookshelfLongPressDialog bookshelfLongPressDialog)
    {
        super();
        owner = bookshelfLongPressDialog;
    }

    // 刷新主界面
    @Override
    public final void onDataChanged()
    {
        owner.folderListener.onDataChanged();
    }
}
