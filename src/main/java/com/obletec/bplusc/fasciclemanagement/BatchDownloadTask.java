package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * Starts every paused or failed chapter in adapter order on a background thread. The first pass
 * counts them into total, and the second pass flags and starts them.
 */
final class BatchDownloadTask implements Runnable
{
    final FascicleListView fascicleView;
    
    BatchDownloadTask(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final void run()
    {
        List items = fascicleView.adapter.getItems();
        int index = 0;
        int total = 0;
        // Reset so FascicleMessageHandler's failure toast reflects only this batch.
        fascicleView.failCount = 0;
        FascicleListView.batchDownloading = true;
        
        try
        {
            if (items != null && items.size() != 0)
            {
                Iterator localIterator = items.iterator();
                while (localIterator.hasNext())
                {
                    ShelfBook localShelfBook = (ShelfBook) localIterator.next();
                    if ((localShelfBook.readState != DownloadState.DOWNLOAD_PAUSE.ordinal()) && (localShelfBook.readState != DownloadState.DOWNLOAD_FAIL.ordinal()))
                    {
                        continue;
                    }
                    total += 1;
                }

                Iterator iterator2 = items.iterator();
                while (iterator2.hasNext())
                {
                    ShelfBook localShelfBook = (ShelfBook) iterator2.next();
                    if ((localShelfBook.readState != DownloadState.DOWNLOAD_PAUSE.ordinal()) && (localShelfBook.readState != DownloadState.DOWNLOAD_FAIL.ordinal()))
                    {
                        continue;
                    }
                    Logger.info("batchDownload", localShelfBook.bookId2 + localShelfBook.bookName2 + " begin to download!");
                    localShelfBook.isPending = true;
                    localShelfBook.isAutoBuy = false; 

                    // 每十章一组，组内第一章可下载
                    if (index % 10 == 0)
                    {
                        localShelfBook.canDownload = true;

                        // 第一章
                        if (index == 0)
                        {
                            localShelfBook.canRead = true;
                            localShelfBook.isAutoBuy = true;
                            if (total != 1)
                            {
                                localShelfBook.isDeleted = true;
                            }
                        }
                        else
                        {
                            localShelfBook.canRead = false;
                        }
                    }
                    // 最后一章
                    else if (index == total - 1)
                    {
                        localShelfBook.canDownload = true;
                        localShelfBook.canRead = false;
                    }
                    else
                    {
                        localShelfBook.canDownload = false;
                        localShelfBook.canRead = false;
                    }
                    // 开始下载
                    if (!localShelfBook.isVisible){
                        DownloadUtils.getInstance();
                        DownloadUtils.downloadItem(fascicleView.context, localShelfBook, fascicleView.handler, 1);
                    }else
                    {
                        DownloadUtils.getInstance();
                        DownloadUtils.startDownloadAction(localShelfBook, DownloadAction.DOWNLOAD_START);
                    }
                    index += 1;
                }

                // Not reached if an exception stops the loop, so no failure toast follows for that
                // batch.
                fascicleView.batchStarted = true;
            }
        }
        catch (Exception e)
        {
        }

        // Cleared outside the try so the flag drops even after an exception.
        FascicleListView.batchDownloading = false;
    }
}
