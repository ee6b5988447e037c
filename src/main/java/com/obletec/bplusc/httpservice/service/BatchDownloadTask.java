package com.obletec.bplusc.httpservice.service;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//批量添加下载任务
final class BatchDownloadTask extends AsyncTask
{

    final DownloadContentController controller;
    private boolean hasCallback;
    private int processedCount;

    private BatchDownloadTask(DownloadContentController downloadcontentcontroller)
    {
        controller = downloadcontentcontroller;
        processedCount = 0;
    }

    BatchDownloadTask(DownloadContentController downloadcontentcontroller, byte byte0)
    {
        this(downloadcontentcontroller);
    }

    /**
     * Params: [0] shelf books, [1] chapter infos, [2] any non-null value means a caller callback
     * exists. Each matched book is sent in its own bundle.
     */
    protected final Object doInBackground(Object aobj[])
    {
        Integer integer = 0;
        ArrayList arraylist = (ArrayList) aobj[0];
        ArrayList arraylist1 = (ArrayList) aobj[1];
        hasCallback = aobj[2] != null;
        controller.presenter = new DownloadContentPresenter(controller.handler, 
                DownloadAction.DOWNLOAD_START);
        HashMap hashmap = new HashMap();
        // The index key is fileName plus filePath. Entries lacking either are skipped and equal
        // keys overwrite, so the map can end up smaller than the list.
        for (Iterator iterator = arraylist1.iterator(); iterator.hasNext();)
        {
            com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo batchdownloadchapterinfo = 
                (com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo)iterator.next();
            if (batchdownloadchapterinfo.getFileName() != null && batchdownloadchapterinfo.getFilePath() != null)
            {
                String s = String.valueOf(batchdownloadchapterinfo.getFileName());
                hashmap.put((new StringBuilder(String.valueOf(s))).append(batchdownloadchapterinfo.getFilePath()).toString(), batchdownloadchapterinfo);
            }
        }
        
        Iterator iterator1 = arraylist.iterator();
        while (iterator1.hasNext() ) 
        {
            ShelfBook shelfbook = (ShelfBook)iterator1.next();
            String s1 = shelfbook.bookId;
            String s2 = shelfbook.author;
            shelfbook.isAutoBuy = false;
            if (!shelfbook.isPending)
            {
                // processedCount is the book's position and also counts pending and unmatched
                // books. With 25 books, positions 0, 10, 20 and 24 get canDownload.
                if (processedCount % 10 == 0)
                {
                    shelfbook.canDownload = true;
                    // Only the first book keeps isAutoBuy, which is reset to false for every book
                    // above, and only it is marked readable. It is flagged deleted unless it is
                    // the only book.
                    if (processedCount == 0)
                    {
                        shelfbook.isAutoBuy = true;
                        shelfbook.canRead = true;
                        if (arraylist.size() != 1)
                            shelfbook.isDeleted = true;
                    } else
                    {
                        shelfbook.canRead = false;
                    }
                } else
                if (processedCount == -1 + arraylist.size())
                {
                    shelfbook.canDownload = true;
                    shelfbook.canRead = false;
                } else
                {
                    shelfbook.canDownload = false;
                    shelfbook.canRead = false;
                }
            }
            BatchDownloadChapterInfo dc;
            processedCount = 1 + processedCount;
            // The map lookup is used only when every chapter info got a distinct key. Otherwise
            // each info is scanned for a valid-URL chapter id containing both bookId and author.
            if (hashmap.size() == arraylist1.size())
            {
            	String ss = String.valueOf(s1);
                BatchDownloadChapterInfo batchdownloadchapterinfo1 = 
                    (BatchDownloadChapterInfo)hashmap.get((new StringBuilder(String.valueOf(ss))).append(s2).toString()	);
                if (batchdownloadchapterinfo1 != null)
                {
                    dc = batchdownloadchapterinfo1;
                } else
                {
                    dc = null;
                }
            } else
            {
                Iterator iter = arraylist1.iterator();
                do
                {
                    if (!iter.hasNext())
                    {
                        dc = null;
                        break;
                    }
                    dc = (BatchDownloadChapterInfo)iter.next();
                    String ss = dc.getChapterId();
                    if (ss != null && HttpUtils.isValidUrl(ss) && s1 != null && s2 != null && ss.contains(s1) && ss.contains(s2))
                        break;
                } while (true);
            }
            // A book with no match is not sent, but it is still counted in processedCount.
            if (dc == null)
                continue;
            String ss = dc.getChapterId();
            shelfbook.key = ss;
            // the portal's transactionId, which the download ack sends back
            shelfbook.shelfId = dc.getFileUrl();
            shelfbook.cover = dc.getChapterName();
            shelfbook.bookPath = dc.getProductId();
            shelfbook.isVisible = hasCallback;
            String s4 = dc.getFascicleId();
            if (s4 != null && !"".equals(s4))
            {
                try
                {
                    // fascicleId 1, 5 and 2 map to contentKey "2", "5" and "6". Other numbers keep
                    // the existing value. A parse failure is swallowed and printed only in scan
                    // mode.
                    switch (Integer.parseInt(s4))
                    {
                    case 1: // '\001'
                        shelfbook.contentKey = "2";
                        break;

                    case 5: // '\005'
                        shelfbook.contentKey = "5";
                        break;

                    case 2: // '\002'
                        shelfbook.contentKey = "6";
                        break;
                    }
                }
                catch (Exception exception)
                {
                    if (hashmap.size() != arraylist1.size())
                        exception.printStackTrace();
                }
            }
            shelfbook.ownerId = String.valueOf(dc.getSize());
            // The listener hears about each book only when no caller callback was given.
            if (!hasCallback && controller.downloadListener != null)
                controller.notifyDownloadAdded(shelfbook, true);
            // Sending needs a presenter, so one is made again if the field is null at this point.
            if (controller.presenter == null)
            {
                controller.presenter = new DownloadContentPresenter(controller.handler, 
                        DownloadAction.DOWNLOAD_START);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", shelfbook);
            controller.presenter.send(bundle);
        }
        return integer;
    }

    protected final void onPostExecute(Object obj)
    {
        controller.onBatchTaskFinished();
        // The toast count is processedCount, meaning every book iterated, unmatched ones included.
        // The toast is shown only when a caller callback was given.
        if (hasCallback && processedCount > 0)
            try
            {
                // contentType 7 shows the newspaper message with duration 0, which is
                // LENGTH_SHORT. A non-numeric type is caught and no toast shows.
                if (controller.contentType != null && 7 == Integer.parseInt(controller.contentType))
                {
                    Toast.makeText(DownloadContentController.appContext, DownloadContentController.appContext.getString(R.string.newspaper_downloading_start), Toast.LENGTH_SHORT).show();
                } else
                {
                    StringBuilder stringbuilder = (new StringBuilder(String.valueOf(DownloadContentController.appContext.getString(R.string.add_book_success)))).append(DownloadContentController.appContext.getString(R.string.add_book));
                    int i = processedCount;
                    Toast.makeText(DownloadContentController.appContext, stringbuilder.append(i).append(DownloadContentController.appContext.getString(R.string.downloading_start)).toString(), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
    }
}
