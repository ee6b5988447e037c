/*
 * Takes a list of shelf books and a list of chapter download infos, pairs each book with an info,
 * fills the book from it and sends it through the controller's download presenter on a background
 * thread. When that finishes, it tells the controller on the UI thread that the batch is done and
 * may show a toast. The third parameter only marks whether a caller callback exists. With a
 * callback, listener notices are switched off, the book's visible flag is set and the toast is
 * turned on. The controller's presenter, handler, listener and contentType are shared with this
 * task.
 */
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
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI-thread read.
     */
    private boolean hasCallback;
    /**
     * Counts every book looped over, including pending ones and ones with no matching info; it
     * drives the per-book flags and the count in the toast.
     */
    private int processedCount;

    private BatchDownloadTask(DownloadContentController controller)
    {
        this.controller = controller;
        processedCount = 0;
    }

    BatchDownloadTask(DownloadContentController controller, byte byte0)
    {
        this(controller);
    }

    protected final Object doInBackground(Object params[])
    {
        Integer result = 0;
        ArrayList books = (ArrayList) params[0];
        ArrayList chapterInfos = (ArrayList) params[1];
        hasCallback = params[2] != null;
        // A fresh DOWNLOAD_START presenter is made for each batch, replacing any earlier one on
        // the controller.
        controller.presenter = new DownloadContentPresenter(controller.handler, 
                DownloadAction.DOWNLOAD_START);
        // Index of infos keyed by file name plus file path; infos missing either part are left
        // out, and a repeated key keeps only the last info.
        HashMap infoByKey = new HashMap();
        for (Iterator iterator = chapterInfos.iterator(); iterator.hasNext();)
        {
            com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo info = 
                (com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo)iterator.next();
            if (info.getFileName() != null && info.getFilePath() != null)
            {
                String fileName = String.valueOf(info.getFileName());
                infoByKey.put((new StringBuilder(String.valueOf(fileName))).append(info.getFilePath()).toString(), info);
            }
        }
        
        Iterator bookIterator = books.iterator();
        while (bookIterator.hasNext() ) 
        {
            ShelfBook book = (ShelfBook)bookIterator.next();
            String bookId = book.bookId;
            String author = book.author;
            // Auto-buy is cleared for every book, pending or not, and only the first non-pending
            // book at position 0 turns it back on.
            book.isAutoBuy = false;
            if (!book.isPending)
            {
                // Flags are set by position: positions 0, 10, 20 and so on, plus the last one, may
                // download, and only position 0 may read. With 25 books, positions 0, 10, 20 and
                // 24 get canDownload. Position 0 also gets auto-buy and canRead, and isDeleted
                // because the batch holds more than one book.
                if (processedCount % 10 == 0)
                {
                    book.canDownload = true;
                    if (processedCount == 0)
                    {
                        book.isAutoBuy = true;
                        book.canRead = true;
                        if (books.size() != 1)
                            book.isDeleted = true;
                    } else
                    {
                        book.canRead = false;
                    }
                } else
                if (processedCount == -1 + books.size())
                {
                    book.canDownload = true;
                    book.canRead = false;
                } else
                {
                    book.canDownload = false;
                    book.canRead = false;
                }
            }
            BatchDownloadChapterInfo dc;
            // Incremented before matching, so books that find no info still count.
            processedCount = 1 + processedCount;
            // The keyed lookup is used only when every info produced a distinct key; its key is
            // bookId plus author, where a null part becomes the text "null". Otherwise a linear
            // scan takes the first info whose chapter id is a valid URL containing both bookId and
            // author.
            if (infoByKey.size() == chapterInfos.size())
            {
            	String keyPrefix = String.valueOf(bookId);
                BatchDownloadChapterInfo found = 
                    (BatchDownloadChapterInfo)infoByKey.get((new StringBuilder(String.valueOf(keyPrefix))).append(author).toString()	);
                if (found != null)
                {
                    dc = found;
                } else
                {
                    dc = null;
                }
            } else
            {
                Iterator iter = chapterInfos.iterator();
                do
                {
                    if (!iter.hasNext())
                    {
                        dc = null;
                        break;
                    }
                    dc = (BatchDownloadChapterInfo)iter.next();
                    String chapterId = dc.getChapterId();
                    if (chapterId != null && HttpUtils.isValidUrl(chapterId) && bookId != null && author != null && chapterId.contains(bookId) && chapterId.contains(author))
                        break;
                } while (true);
            }
            // A book without a matching info is neither filled, announced nor sent.
            if (dc == null)
                continue;
            String chapterId = dc.getChapterId();
            book.key = chapterId;
            // the portal's transactionId, which the download ack sends back
            book.shelfId = dc.getFileUrl();
            book.cover = dc.getChapterName();
            book.bookPath = dc.getProductId();
            book.isVisible = hasCallback;
            String fascicleId = dc.getFascicleId();
            // Fascicle 1 maps to content key "2", 5 to "5" and 2 to "6"; any other number leaves
            // contentKey as it was.
            if (fascicleId != null && !"".equals(fascicleId))
            {
                try
                {
                    switch (Integer.parseInt(fascicleId))
                    {
                    case 1:
                        book.contentKey = "2";
                        break;

                    case 5:
                        book.contentKey = "5";
                        break;

                    case 2:
                        book.contentKey = "6";
                        break;
                    }
                }
                catch (Exception e)
                {
                    // A non-numeric fascicle id is swallowed; its stack trace prints only when the
                    // linear scan was used.
                    if (infoByKey.size() != chapterInfos.size())
                        e.printStackTrace();
                }
            }
            book.ownerId = String.valueOf(dc.getSize());
            // Listeners hear of each added book only in the no-callback case; with a callback, the
            // toast in onPostExecute reports the batch instead.
            if (!hasCallback && controller.downloadListener != null)
                controller.notifyDownloadAdded(book, true);
            // Re-created if the controller's presenter is null at this point, so send is never
            // called on a null presenter.
            if (controller.presenter == null)
            {
                controller.presenter = new DownloadContentPresenter(controller.handler, 
                        DownloadAction.DOWNLOAD_START);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", book);
            controller.presenter.send(bundle);
        }
        // The result is always 0.
        return result;
    }

    protected final void onPostExecute(Object result)
    {
        // The controller is told first, whether or not a toast follows.
        controller.onBatchTaskFinished();
        // A toast appears only for callback batches that looped over at least one book.
        if (hasCallback && processedCount > 0)
            try
            {
                // contentType 7 shows the newspaper message as a short toast. A non-numeric type is
                // caught and no toast shows.
                if (controller.contentType != null && 7 == Integer.parseInt(controller.contentType))
                {
                    Toast.makeText(DownloadContentController.appContext, DownloadContentController.appContext.getString(R.string.newspaper_downloading_start), Toast.LENGTH_SHORT).show();
                } else
                {
                    // A null contentType also lands here. The long toast joins the success text,
                    // the add text, the processed count and the start text, so 3 books give
                    // success text + add text + "3" + start text.
                    StringBuilder message = (new StringBuilder(String.valueOf(DownloadContentController.appContext.getString(R.string.add_book_success)))).append(DownloadContentController.appContext.getString(R.string.add_book));
                    Toast.makeText(DownloadContentController.appContext, message.append(processedCount).append(DownloadContentController.appContext.getString(R.string.downloading_start)).toString(), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }
}
