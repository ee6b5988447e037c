package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

/**
 * Works like ChapterListHandler2 but gathers the chapters after loadedIndex into
 * remainChapterList. getChapterList merges them into the main list later.
 */
final class RemainChapterListHandler2 extends Handler
{
    final ChapterListManager owner;

    RemainChapterListHandler2(ChapterListManager chapterListManager)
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
            String status = String.valueOf(msg.arg1);
            int what = msg.what;
            Logger.debug("", "zxc processRemainChapterList()");
            try
            {
                if ( status != null && status.equals("0") )
                {
                    list = (ChapterListRsp)msg.obj;
                    
                    int count2 = ChapterListManager.countChapters(list);
                    // First reply of this fetch; setRefreshing clears remainChapterList so each
                    // new fetch lands here.
                    if (thiz.remainChapterList == null)
                    {
                        thiz.remainChapterList = list;
                        thiz.remainIndex = count2;
                        // An empty first reply reports success without an obj, so the listener
                        // gets a null list and nothing is left to merge.
                        if (count2 <= 0)
                        {
                            // no chapters returned, stop loading
                            thiz.loadingRemain = false;
                            thiz.remainLoaded = true;
                            thiz.remainChapterList = null;
                            Message msg2 = new Message();
                            msg2.what = 1;
                            msg2.arg1 = 5;
                            thiz.mainHandler.sendMessage(msg2);
                            return;
                        }
                    }
                    else
                    {
                        thiz.remainIndex += count2;
                        ChapterListManager.joinChapterList3(thiz.remainChapterList, list);
                    }
                    
                    // check if all remain chapters are loaded
                    int totalCount = thiz.remainChapterList.getTotalCount();
                    // Position in the whole book: chapters already merged plus those fetched now.
                    // E.g. loadedIndex 100, remainIndex 30 and totalCount 150 lead to a request
                    // with start 131, count 20.
                    int loadedCount = thiz.remainIndex + thiz.loadedIndex;
                    
                    if (loadedCount < totalCount
                            && count2 > 0)
                    {
                        thiz.sendRemainChapterListRequest(loadedCount + 1,
                                totalCount - loadedCount);
                    }
                    else
                    {
                        // Set so that loadedIndex + remainIndex equals totalCount once
                        // getChapterList merges.
                        thiz.remainIndex = totalCount - thiz.loadedIndex;
                        thiz.loadingRemain = false;
                        thiz.remainLoaded = true;
                        Message msg2 = new Message();
                        msg2.obj = thiz.remainChapterList;
                        msg2.what = 1;
                        msg2.arg1 = 5;
                        thiz.mainHandler.sendMessage(msg2);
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
                        // Here the dialog gets a login listener, where the main list handler uses
                        // a retry listener.
                        dialog.showError(status, new ChapterListLoginListener(thiz));
                    }
                }
                else
                {
                    // Other statuses drop only the partial remainder; the main list is kept.
                    thiz.loadingRemain = false;
                    thiz.remainLoaded = false;
                    thiz.remainChapterList = null;
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.arg1 = 5;
                    msg2.obj = status;
                    thiz.mainHandler.sendMessage(msg2);
                }
            }
            catch (Exception e)
            {
                // Exceptions are only logged, and loadingRemain then stays true.
                e.printStackTrace();
            }
        }
    }

}
