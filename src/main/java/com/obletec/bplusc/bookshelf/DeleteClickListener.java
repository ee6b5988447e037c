/*
 * Handles delete from the long-press menu. After tracking and closing the menu, it hands the item
 * to BookshelfDeleteHelper, whose refresh callback is a FolderCallbackForwarder leading to the
 * menu's folderListener. A user-guide item (scanMode 5) gets the cancel dialog instead of the
 * delete dialog, and both paths end with a statistics event.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

final class DeleteClickListener implements android.view.View.OnClickListener
{
    final BookshelfLongPressDialog dialog;

    DeleteClickListener(BookshelfLongPressDialog bookshelfLongPressDialog)
    {
        dialog = bookshelfLongPressDialog;
    }

    @Override
    public final void onClick(View view)
    {
        CMTrack.getInstance().trackEvent(dialog.context, "bs_longPC_delete", "");
        dialog.dismiss();
        BookshelfDeleteHelper bookshelfDeleteHelper;
        // The forwarder reads folderListener only when the refresh fires, not when the helper is
        // built.
        FolderRefreshListener folderRefreshListener = new FolderCallbackForwarder(dialog);
        bookshelfDeleteHelper = new BookshelfDeleteHelper(dialog.context, folderRefreshListener);
        if(dialog.bookItem.scanMode == 5)
        {
            bookshelfDeleteHelper.showCancelDialog();
        } else
        {
            bookshelfDeleteHelper.showDeleteDialog(dialog.bookItem);
        }
        Map map = new HashMap();
        map.put("clickBooks", "delete");
        StatisticsHelper.sendEvent(dialog.context, "bookshelf_longPressBook", map, 0);
    }
}
