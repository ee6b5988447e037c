/*
 * Handles each page reply for the main chapter-list request. Status 0 adds the page to the owner's
 * list and then either asks for the next chunk or finishes. Status 7071 shows an error dialog with
 * a retry listener unless dismissDialogs returns true, and any other status clears the list and
 * posts a what 2 error. Nothing runs once the owner is released.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

final class ChapterPageReplyHandler extends Handler
{
    final ChapterListManager owner;
    
    ChapterPageReplyHandler(ChapterListManager chapterListManager)
    {
        this.owner = chapterListManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (!owner.released)
        {
            ChapterListRsp list = null;
            ChapterListManager manager = owner;
            // The status is the reply's arg1 as decimal text, so the string comparisons below test
            // that number.
            String status = String.valueOf(msg.arg1);
            int what = msg.what;
            Logger.debug("", "zxc processGetChapterList status = " + status);
            try
            {
                if ( status != null && status.equals("0") )
                {
                    list = (ChapterListRsp)msg.obj;
                    
                    int pageCount = ChapterListManager.countChapters(list);
                    // The first page becomes the list and sets loadedIndex to its chapter count.
                    // Later pages add their count and are joined onto the existing list.
                    if (manager.chapterList == null)
                    {
                        manager.chapterList = list;
                        manager.loadedIndex = pageCount;
                    }
                    else
                    {
                        manager.loadedIndex += pageCount;
                        ChapterListManager.joinChapterList(manager.chapterList, list);
                    }
                    manager.totalCount = manager.chapterList.getTotalCount();

                    // request the chapters not loaded yet
                    if (manager.loadedIndex < manager.totalCount
                            && pageCount > 0)
                    {
                        // For example, a total of 250 after a first page of 100 requests start 101
                        // with count 150. A page with no chapters also ends the loop, even short
                        // of the total.
                        manager.sendChapterListRequest(manager.loadedIndex + 1, manager.totalCount - manager.loadedIndex);
                    }
                    else
                    {
                        // Setting loadedIndex to totalCount makes the stored page number equal the
                        // total, which CacheReadThread later compares with the counted chapters.
                        manager.loadedIndex = manager.totalCount;
                        manager.chapterList.setPageNo(manager.loadedIndex);
                        manager.loading = false;
                        manager.listLoaded = true;
                        Message result = new Message();
                        result.what = 1;
                        result.obj = manager.chapterList;
                        result.arg1 = 4;
                        manager.mainHandler.sendMessage(result);

                        new ChapterListCancelThread(manager).start();
                    }
                }
                else if (status != null && status.equals("7071"))
                {
                    boolean dismissDialogs = ErrorDialogManager.dismissDialogs(manager.context);
                    if (!dismissDialogs)
                    {
                        // show error message dialog
                        ErrorDialogManager dialog = new ErrorDialogManager(
                                manager.context);
                        dialog.showError(status, new ChapterListRetryListener(manager));
                    }
                }
                else
                {
                    manager.loading = false;
                    manager.listLoaded = false;
                    manager.chapterList = null;
                    Message result = new Message();
                    result.what = 2;
                    result.arg1 = 4;
                    result.obj = status;
                    manager.mainHandler.sendMessage(result);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
