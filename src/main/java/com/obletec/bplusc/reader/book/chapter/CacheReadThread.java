/*
 * Loads a saved chapter list for the owner's contentId on a background thread and reports back
 * through the owner's mainHandler. A cached list is kept only when its counted chapters equal its
 * stored page number and the count is non-zero; otherwise the entry is evicted. On a hit the
 * owner's state fields are filled and a what 1 message carries the list. On a miss a network
 * request is sent when connected, or a what 2 message is posted when not.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.Logger;

final class CacheReadThread extends Thread
{
    final ChapterListManager owner;
    
    CacheReadThread(ChapterListManager chapterListManager)
    {
        this.owner = chapterListManager;
    }

    @Override
    public final void run()
    {
        // read from cache
        Logger.debug("", "zxc read from cache start!");
        int pageNo = 0, listTotal = 0;
        owner.chapterList = ChapterListCache.getInstance().loadChapterList(owner.contentId);
        if (owner.chapterList != null)
        {
            listTotal = owner.chapterList.getTotalCount();
            pageNo = owner.chapterList.getPageNo();
            
            // drop the cached list if its chapter count does not match the stored page number
            int count = ChapterListManager.countChapters(owner.chapterList);
            // For example, a stored page number of 300 with only 280 chapters counted evicts the
            // entry, as does a list with zero chapters, so a partial list is not reported as
            // loaded.
            if (count != pageNo || count == 0)
            {
                ChapterListCache.getInstance().removeChapterList(owner.contentId);
                owner.chapterList = null;
                listTotal = 0;
                pageNo = 0;
            }
        }
        
        if (owner.chapterList != null)
        {
            Logger.debug("", "zxc read from cache success!");
            owner.listLoaded = true;
            owner.loading = false;
            owner.totalCount = listTotal;
            owner.loadedIndex = pageNo;
            Message result = new Message();
            result.what = 1;
            result.obj = owner.chapterList;
            result.arg1 = 4;
            owner.mainHandler.sendMessage(result);
        }
        else
        {
            Logger.debug("", "zxc read from cache failed!");
            if (NetState.getInstance().isConnected())
            {
                owner.sendChapterListRequest(-1, 20000);
            }
            else
            {
                Message result = new Message();
                result.what = 2;
                result.arg1 = 4;
                owner.mainHandler.sendMessage(result);
            }
        }
    }

}
