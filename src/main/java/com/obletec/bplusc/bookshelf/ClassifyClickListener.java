/*
 * Handles the classify action of the long-press menu. It records a tracking event, opens a folder
 * dialog for the pressed item, closes the menu and sends a statistics event. When FolderCache
 * lists no folders, it offers to create one; otherwise it opens the folder picker.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.bookshelf.folder.FolderNewAlertDialog;
import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ClassifyClickListener implements android.view.View.OnClickListener
{
    final BookshelfLongPressDialog dialog;

    ClassifyClickListener(BookshelfLongPressDialog bookshelfLongPressDialog)
    {
        dialog = bookshelfLongPressDialog;
    }

    @Override
    public final void onClick(View view)
    {
        CMTrack.getInstance().trackEvent(dialog.context, "bs_longPC_classTo", "");
        BookshelfManager bookshelfManager = BookshelfManagerHolder.instance;
        // 没有任何分组时弹出新建分组对话框，否则弹出选组对话框
        if(FolderCache.getInstance().listAll().size() == 0)
        {
            // The new-folder dialog takes a list of items, so the single pressed item is wrapped
            // in one.
            List list = new ArrayList();
            list.add(dialog.bookItem);
            (new FolderNewAlertDialog(dialog.context, list, dialog.folderListener, dialog.folderOperation)).show();
        } else
        {
            // The picker is stored in the menu's classifyDialog field.
            dialog.classifyDialog = new FolderSelectDialog(dialog.context, dialog.bookItem, dialog.folderListener, dialog.folderOperation);
            dialog.classifyDialog.show();
        }
        // The menu closes whichever dialog was opened.
        dialog.dismiss();
        // The key and value match the menu's tracker names clickBooks and classify.
        Map map = new HashMap();
        map.put("clickBooks", "classify");
        StatisticsHelper.sendEvent(dialog.context, "bookshelf_longPressBook", map, 0);
    }
}
