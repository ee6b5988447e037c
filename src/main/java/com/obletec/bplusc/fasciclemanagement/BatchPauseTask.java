/*
 * Pauses every chapter that is downloading or waiting, on a worker thread started by
 * FascicleListView.toggleBatchDownload, while the shared static batchPausing flag stops a batch
 * download from starting. A first pass counts those chapters. The second pass sets each one's
 * readState to pause, gives it the same ten-chapter canDownload/canRead pattern the batch download
 * uses, and sends the pause action. Chapters paused here are then in a state that
 * BatchDownloadTask selects on its next run.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

final class BatchPauseTask implements Runnable
{
    final FascicleListView fascicleView;
    
    BatchPauseTask(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final void run()
    {
        List books = fascicleView.adapter.getItems();
        int index = 0;
        int total = 0;
        FascicleListView.batchPausing = true;
        
        try
        {   
            //统计下载中和等待中的章节数
            Iterator iter = books.iterator();
            while (iter.hasNext())
            {
                ShelfBook chapter = (ShelfBook) iter.next();
                
                // Counted before any state changes, so total stays the number of chapters the
                // second loop will touch.
                if ((chapter.readState == DownloadState.DOWNLOAD_STARTING.ordinal())
                        || (chapter.readState == DownloadState.DOWNLOAD_WAIT.ordinal()))
                {
                    total++;
                }
            }

            Iterator iterator2 = books.iterator();

            while (iterator2.hasNext())
            {
                ShelfBook bookT = (ShelfBook) iterator2.next();
                if ((bookT.readState == DownloadState.DOWNLOAD_STARTING.ordinal())
                        || (bookT.readState == DownloadState.DOWNLOAD_WAIT.ordinal()))
                {
                    // The state is set locally before the pause action is sent, so the adapter's
                    // list shows the chapter as paused at once.
                    bookT.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    // 每十章一组，组内第一章可下载
                    if (index % 10 == 0)
                    {
                        // With 12 active chapters, positions 0, 10 and 11 get canDownload. Only
                        // position 0 gets canRead and, because total is not 1, isDeleted.
                        bookT.canDownload = true;

                        // 第一章
                        if (index == 0)
                        {
                            bookT.canRead = true;
                            if (total != 1)
                            {
                                bookT.isDeleted = true;
                            }
                        }
                        else
                        {
                            bookT.canRead = false;
                        }
                    }
                    // 最后一章
                    else
                    {
                        if (index == total - 1)
                        {
                            bookT.canDownload = true;
                            bookT.canRead = false;
                        }
                        else
                        {
                            bookT.canDownload = false;
                            bookT.canRead = false;
                        }
                    }
                    // Logging only; the canRead result does not change which action is sent.
                    if (bookT.canRead)
                    {
                        Logger.debug("zhangsan", bookT.bookName2 + "send notice");
                    }
                    else
                    {
                        Logger.debug("zhangsan", bookT.bookName2 + "donot send notice");
                    }
                    index++;

                    DownloadUtils.getInstance();
                    DownloadUtils.startDownloadAction(bookT, DownloadAction.DOWNLOAD_PAUSE);
                }
            }
            
        }
        catch (Exception e)
        {}
        
        // Reached after a normal finish or after any exception in the loops, so batchPausing does
        // not stay set and block later batch downloads.
        FascicleListView.batchPausing = false;
    }
}
