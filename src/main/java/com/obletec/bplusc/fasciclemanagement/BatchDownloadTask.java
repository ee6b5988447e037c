/*
 * Marks every paused or failed chapter in the adapter's list for download and passes each one to
 * the download layer, on a worker thread started by FascicleListView.toggleBatchDownload. A first
 * pass counts the matching chapters so that the second pass can recognise the last one. While it
 * runs, it raises the shared static batchDownloading flag, which stops toggleBatchDownload from
 * starting a batch pause. It also resets the view's failCount and finally sets batchStarted, so
 * FascicleMessageHandler can report failures for this batch.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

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
        // Cleared here so that only failures reported for this batch can make
        // FascicleMessageHandler show its toast.
        fascicleView.failCount = 0;
        FascicleListView.batchDownloading = true;
        
        try
        {
            if (items != null && items.size() != 0)
            {
                Iterator countIterator = items.iterator();
                while (countIterator.hasNext())
                {
                    ShelfBook book = (ShelfBook) countIterator.next();
                    // Only chapters in the pause or fail state are counted, and the download loop
                    // below applies the same test.
                    if ((book.readState != DownloadState.DOWNLOAD_PAUSE.ordinal()) && (book.readState != DownloadState.DOWNLOAD_FAIL.ordinal()))
                    {
                        continue;
                    }
                    total += 1;
                }

                Iterator downloadIterator = items.iterator();
                while (downloadIterator.hasNext())
                {
                    ShelfBook book = (ShelfBook) downloadIterator.next();
                    if ((book.readState != DownloadState.DOWNLOAD_PAUSE.ordinal()) && (book.readState != DownloadState.DOWNLOAD_FAIL.ordinal()))
                    {
                        continue;
                    }
                    Logger.info("batchDownload", book.bookId2 + book.bookName2 + " begin to download!");
                    book.isPending = true;
                    // Reset on every chapter, so only position 0 ends up with isAutoBuy set.
                    book.isAutoBuy = false; 

                    // 每十章一组，组内第一章可下载
                    if (index % 10 == 0)
                    {
                        // The index counts only matching chapters. With 23 of them, positions 0,
                        // 10, 20 and the last one, 22, get canDownload and all others do not.
                        // Position 0 alone also gets canRead, isAutoBuy and, because total is not
                        // 1, isDeleted.
                        book.canDownload = true;

                        // 第一章
                        if (index == 0)
                        {
                            book.canRead = true;
                            book.isAutoBuy = true;
                            // A batch of exactly one chapter leaves isDeleted unchanged.
                            if (total != 1)
                            {
                                book.isDeleted = true;
                            }
                        }
                        else
                        {
                            book.canRead = false;
                        }
                    }
                    // 最后一章
                    else if (index == total - 1)
                    {
                        // Reached only when the last position is not a multiple of ten; otherwise
                        // the branch above has already set canDownload.
                        book.canDownload = true;
                        book.canRead = false;
                    }
                    else
                    {
                        book.canDownload = false;
                        book.canRead = false;
                    }
                    // 开始下载
                    if (!book.isVisible){
                        // Chapters with isVisible false go through downloadItem with the view's
                        // handler, whose replies feed failCount; the rest get a plain start
                        // action.
                        DownloadUtils.getInstance();
                        DownloadUtils.downloadItem(fascicleView.context, book, fascicleView.handler, 1);
                    }else
                    {
                        DownloadUtils.getInstance();
                        DownloadUtils.startDownloadAction(book, DownloadAction.DOWNLOAD_START);
                    }
                    index += 1;
                }

                // Set only after every chapter was dispatched. An exception inside the loop leaves
                // it unset, but batchDownloading is still cleared below.
                fascicleView.batchStarted = true;
            }
        }
        catch (Exception e)
        {
        }

        FascicleListView.batchDownloading = false;
    }
}
