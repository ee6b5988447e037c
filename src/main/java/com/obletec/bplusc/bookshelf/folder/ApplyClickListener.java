/*
 * Handles the picker's apply action, which clears the folder assignment of the selected books. The
 * folder name is kept in each book's productId, so clearing means setting it to an empty string
 * and saving it. In default mode the whole selection is saved through BookshelfManager; otherwise
 * only the first item is cleared and written to the bookmark or download store that its scan mode
 * selects. Afterwards the shelf refresh is broadcast, the picker closes and the change listener is
 * notified.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.ShelfBookmark;

import java.util.Iterator;
import java.util.List;

/**
 * 应用更改：清空所选书籍的收藏夹
 * 
 * 
 */
final class ApplyClickListener implements View.OnClickListener {

    final FolderSelectDialog dialog;

    ApplyClickListener(FolderSelectDialog folderSelectDialog) {
        dialog= folderSelectDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.applied = true;
        // 清空收藏夹
        if (dialog.isDefault)
        {
            // Every selected item is cast to ScanConfig, so the list must hold only ScanConfig
            // entries.
            Iterator it = dialog.selectedItems.iterator();
            while (it.hasNext())
            {
                ((ScanConfig) it.next()).scanConfig.productId = "";
            }
            BookshelfManager.getInstance();
            BookshelfManager.applyOperations(dialog.selectedItems);
        } else
        {
            // Outside default mode only the first selected item is cleared, so the selection must
            // not be empty.
            ScanConfig shelfItem = (ScanConfig) dialog.selectedItems.get(0);
            shelfItem.scanConfig.productId = "";
            BookshelfManager.getInstance();
            ShelfBook shelfBook = shelfItem.scanConfig;
            // Mode 2 writes to the shelf bookmark found by bookId, mode 4 to the single download
            // found by imageUrl2, and every other mode to all downloads listed under bookId.
            if (shelfItem.scanMode == 2)
            {
                String bookId = shelfBook.bookId;
                // productId was emptied above, so the value stored as progress text is the empty
                // string.
                String progress = shelfBook.productId;
                ShelfBookmark shelfBookmark = ShelfBookmarkManager.getInstance().findBookmark(bookId);
                // A book with no bookmark entry is skipped without error.
                if (shelfBookmark != null)
                {
                    shelfBookmark.setProgressText(progress);
                    ShelfBookmarkManager.getInstance().updateBookmark(shelfBookmark);
                }
            } else if (shelfItem.scanMode != 4)
            {
                String bookId = shelfBook.bookId;
                String progress = shelfBook.productId;
                List<Download> downloads = DownloadCache.getInstance().listByKey(bookId);
                int size = downloads.size();
                for(int i = 0 ; i < size ; i++)
                {
                    downloads.get(i).setExtra2(progress);
                }
                // The downloads are written back in one call after every entry has been changed.
                DownloadCache.getInstance().updateAll(downloads);
            } else
            {
                String bookId = shelfBook.imageUrl2;
                String progress = shelfBook.productId;
                Download download = DownloadCache.getInstance().findByIndex(bookId);
                if (download != null)
                {
                    download.setExtra2(progress);
                    DownloadCache.getInstance().updateDownload(download);
                }
            }
        }

        // The refresh broadcast and dismissal run after every branch, and the listener is called
        // last.
        dialog.refreshBookshelf();
        dialog.dismiss();
        // 通知书架数据已变化
        if (dialog.onChangeListener != null)
        {
            dialog.onChangeListener.onDataChanged();
        }
    }

}
