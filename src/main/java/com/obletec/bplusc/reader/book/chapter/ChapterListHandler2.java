package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

/**
 * Handles each page reply for the main list. It merges the page, then either requests the next
 * page or finishes and notifies the listener.
 */
final class ChapterListHandler2 extends Handler
{
    final ChapterListManager owner;
    
    ChapterListHandler2(ChapterListManager chapterListManager)
    {
        this.owner = chapterListManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (!owner.released)
        {
            ChapterListRsp list = null;
            ChapterListManager thiz = owner;
            // The status arrives in arg1 and is compared as a string; "0" means success.
            String status = String.valueOf(msg.arg1);
            int what = msg.what;
            Logger.debug("", "zxc processGetChapterList status = " + status);
            try
            {
                if ( status != null && status.equals("0") )
                {
                    list = (ChapterListRsp)msg.obj;
                    
                    int count2 = ChapterListManager.countChapters(list);
                    // The first page becomes the list itself, and later pages are merged into it.
                    if (thiz.chapterList == null)
                    {
                        thiz.chapterList = list;
                        thiz.loadedIndex = count2;
                    }
                    else
                    {
                        thiz.loadedIndex += count2;
                        ChapterListManager.joinChapterList3(thiz.chapterList, list);
                    }
                    thiz.totalCount = thiz.chapterList.getTotalCount();

                    // request the chapters not loaded yet
                    if (thiz.loadedIndex < thiz.totalCount
                            && count2 > 0)
                    {
                        thiz.sendChapterListRequest(thiz.loadedIndex + 1, thiz.totalCount - thiz.loadedIndex);
                    }
                    else
                    {
                        // Clamped to totalCount so the stored page number matches a complete list.
                        thiz.loadedIndex = thiz.totalCount;
                        thiz.chapterList.setPageNo(thiz.loadedIndex);
                        thiz.loading = false;
                        thiz.listLoaded = true;
                        Message msg2 = new Message();
                        msg2.what = 1;
                        msg2.obj = thiz.chapterList;
                        msg2.arg1 = 4;
                        thiz.mainHandler.sendMessage(msg2);

                        new ChapterListCancelThread(thiz).start();
                    }
                }
                else if (status != null && status.equals("7071"))
                {
                    boolean dismissDialogs = ErrorDialogManager.dismissDialogs(thiz.context);
                    if (!dismissDialogs)
                    {
                        // show error message dialog
                        ErrorDialogManager dialog = new ErrorDialogManager(
                                thiz.context);
                        dialog.showError(status, new ChapterListRetryListener(thiz));
                    }
                }
                else
                {
                    // Any other status discards the partly merged list, so a later load rebuilds
                    // it.
                    thiz.loading = false;
                    thiz.listLoaded = false;
                    thiz.chapterList = null;
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.arg1 = 4;
                    msg2.obj = status;
                    thiz.mainHandler.sendMessage(msg2);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
