/*
 * Opens a share dialog for the long-pressed book after closing the menu, then sends a statistics
 * event. A new ShareDialog is built only when none exists or the previous one is no longer
 * showing, so a tap while one is visible opens no second one.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

final class ShareClickListener implements View.OnClickListener
{
    final BookshelfLongPressDialog dialog;

    ShareClickListener(BookshelfLongPressDialog longpressdialog)
    {
        dialog = longpressdialog;
    }

    @Override
    public final void onClick(View view)
    {
        CMTrack.getInstance().trackEvent(dialog.context, "bs_longPC_delete", "");
        dialog.dismiss();
        if(dialog.shareDialog == null || !dialog.shareDialog.isShowing())
        {
            // Every argument except the fixed null and "1" comes from bookItem.scanConfig, so
            // scanConfig must be non-null here.
            dialog.shareDialog = new ShareDialog(dialog.context, null, dialog.bookItem.scanConfig.bookId2, dialog.bookItem.scanConfig.title, "1", dialog.bookItem.scanConfig.bookId, dialog.bookItem.scanConfig.author, dialog.bookItem.scanConfig.bookName2, dialog.bookItem.scanConfig.contentKey);
            dialog.shareDialog.getWindow().setGravity(81);
            dialog.shareDialog.show();
        }
        Map map = new HashMap();
        map.put("clickBooks", "share");
        StatisticsHelper.sendEvent(dialog.context, "bookshelf_longPressBook", map, 0);
    }
}
