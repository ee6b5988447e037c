/*
 * Broadcast receiver that keeps a BookshelfView in step with download events. A pauseAll extra of
 * 999999 only dismisses the view's loading indicator. Otherwise the single downloadData book is
 * handled first, and then each book in downloadDataList; for the single book, a db_type of 1
 * reloads all data and the adapter instead of updating that one book.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;

import java.util.ArrayList;

final class DownloadBroadcastReceiver extends BroadcastReceiver
{

    DownloadBroadcastReceiver(BookshelfView manager)
    {
        this.manager = manager;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // getExtras() is used without a null check, so the intent must carry extras.
        Bundle values = intent.getExtras();
        ShelfBook download = (ShelfBook) values.getSerializable("downloadData");
        if(values.getInt("pauseAll") == 999999)
        {
            manager.dismissLoading();
        }
        else
        {
            if (null != download)
            {
                // Books with contentKey 2, 5 or 6 are handled only once finished, unless db_type
                // is nonzero, and that early return also skips downloadDataList. Any other
                // contentKey falls through to the update below.
                if (!"2".equals(download.contentKey) && !"5".equals(download.contentKey) && !"6".equals(download.contentKey))
                {
                }
                else if (download.readState != DownloadState.DOWNLOAD_FINISH.ordinal()
                        && values.getInt("db_type", 0) == 0)
                {
                    return;
                }
                if (values.getInt("db_type", 0) == 1)
                {
                    manager.refreshData();
                    manager.updateAdapter();
                }
                else
                {
                    BookshelfView.updateBookState(manager, download);
                    manager.onBookUpdated(download);
                }
            }

            ArrayList<ShelfBook> downloadList = (ArrayList<ShelfBook>) values.getSerializable("downloadDataList");
            // Each non-null entry is updated the same way as a single book, regardless of
            // contentKey or db_type.
            if (null != downloadList && 0 != downloadList.size())
            {
                for (ShelfBook downloadExt : downloadList)
                {
                    if (null != downloadExt)
                    {
                    	BookshelfView.updateBookState(manager, downloadExt);
                        manager.onBookUpdated(downloadExt);
                    }
                }
            }
        }
        
        
    }
    
    private final BookshelfView manager;

}
