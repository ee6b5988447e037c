/*
 * Receives page replies for the remainder fetch started by sendRemainChapterListRequest and
 * reports through mainHandler with arg1 5. Progress is measured as loadedIndex plus remainIndex
 * against the total in the remainder list, so the main list's count must not change while this
 * fetch runs. Status 7071 shows an error dialog with a login listener unless dismissDialogs
 * returns true. Other failures clear the remainder and post what 2.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

/**
 * Works like ChapterPageReplyHandler but gathers the chapters after loadedIndex into
 * remainChapterList. getChapterList merges them into the main list later.
 */
final class RemainChapterPageReplyHandler extends Handler
{
    final ChapterListManager owner;

    RemainChapterPageReplyHandler(ChapterListManager chapterListManager)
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
            String status = String.valueOf(msg.arg1);
            int what = msg.what;
            Logger.debug("", "zxc processRemainChapterList()");
            try
            {
                if ( status != null && status.equals("0") )
                {
                    list = (ChapterListRsp)msg.obj;
                    
                    int pageCount = ChapterListManager.countChapters(list);
                    // An empty first page ends the fetch at once. remainChapterList is reset to
                    // null so getChapterList merges nothing, and the what 1 message carries no
                    // list.
                    if (manager.remainChapterList == null)
                    {
                        manager.remainChapterList = list;
                        manager.remainIndex = pageCount;
                        if (pageCount <= 0)
                        {
                            // no chapters returned, stop loading
                            manager.loadingRemain = false;
                            manager.remainLoaded = true;
                            manager.remainChapterList = null;
                            Message result = new Message();
                            result.what = 1;
                            result.arg1 = 5;
                            manager.mainHandler.sendMessage(result);
                            return;
                        }
                    }
                    else
                    {
                        manager.remainIndex += pageCount;
                        ChapterListManager.joinChapterList(manager.remainChapterList, list);
                    }
                    
                    // check if all remain chapters are loaded
                    int totalCount = manager.remainChapterList.getTotalCount();
                    // For example, with loadedIndex 250 and a total of 300, a first page of 30
                    // gives 280, so the next request is start 281 with count 20. A page of 20 then
                    // reaches 300 and ends the fetch.
                    int loadedCount = manager.remainIndex + manager.loadedIndex;
                    
                    if (loadedCount < totalCount
                            && pageCount > 0)
                    {
                        manager.sendRemainChapterListRequest(loadedCount + 1,
                                totalCount - loadedCount);
                    }
                    else
                    {
                        // remainIndex is set to what the total still needs, here 300 minus 250 is
                        // 50. This lets getChapterList advance loadedIndex to the total even when
                        // an empty later page stopped the loop early.
                        manager.remainIndex = totalCount - manager.loadedIndex;
                        manager.loadingRemain = false;
                        manager.remainLoaded = true;
                        Message result = new Message();
                        // The list is attached to the message, but the main list changes only
                        // later, when getChapterList merges it.
                        result.obj = manager.remainChapterList;
                        result.what = 1;
                        result.arg1 = 5;
                        manager.mainHandler.sendMessage(result);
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
                        dialog.showError(status, new ChapterListLoginListener(manager));
                    }
                }
                else
                {
                    // On error remainLoaded stays false and any partial remainder is dropped, so
                    // getChapterList never merges a half-fetched list.
                    manager.loadingRemain = false;
                    manager.remainLoaded = false;
                    manager.remainChapterList = null;
                    Message result = new Message();
                    result.what = 2;
                    result.arg1 = 5;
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
