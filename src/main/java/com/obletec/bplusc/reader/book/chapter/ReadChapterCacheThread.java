/*
 * Runs on its own thread to restore a book's chapter list from ChapterListCache, and falls back to
 * a first network fetch when the cache has nothing usable. A cached list counts only if its
 * chapters add up to its stored page number and that number is above zero. A hit is reported
 * tagged FROM_CACHE and, if the list is incomplete, starts the remaining-chapters fetch. A miss
 * sends a 100-chapter first request answered by GetChapterListHandler.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.util.Logger;

final class ReadChapterCacheThread extends Thread {
    final ChapterListLoader owner;

    ReadChapterCacheThread(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void run() {
        Logger.info("", "zxc read from cache start!");
        owner.chapterList = ChapterListCache.getInstance().loadChapterList(owner.contentId);
        int count = 0;
        int pageno = 0;
        if (owner.chapterList != null) {
            count = owner.chapterList.getTotalCount();
            pageno = owner.chapterList.getPageNo();
            int c = owner.countChapters(owner.chapterList);
            // For example, a cached list with page number 120 that holds only 100 chapters is
            // deleted from the cache and treated as a miss.
            if (c != pageno || c == 0) {
                ChapterListCache.getInstance().removeChapterList(owner.contentId);
                owner.chapterList = null;
                pageno = 0;
                count = 0;
            }
        }
        if (owner.chapterList != null) {
            Logger.info("", "zxc read from cache success!");
            owner.loaded = true;
            owner.loading = false;
            owner.chapterCount = count;
            owner.loadedIndex = pageno;
            // The result is posted rather than called, so the callback runs on the handler's
            // thread and not on this one.
            owner.sendMessage(1, 4, owner.chapterList);
            if (owner.loadedIndex < owner.chapterCount) {
                owner.setRefreshing(false);
            }
        } else {
            Logger.info("", "zxc read from cache failed!");
            if (NetState.getInstance().isConnected()) {
                Logger.info("", "zxc sendGetChapterListRequest() mContentId = " + owner.contentId);
                owner.loading = true;
                owner.loaded = false;
                owner.request = new GetChapterListPresenter(owner.getHandler, owner.contentId);
                Bundle bParam = new Bundle();
                bParam.putString("contentId", owner.contentId);
                bParam.putInt("start", -1);
                bParam.putInt("count", 100);
                owner.request.send(bParam);
            } else {
                // When offline with no usable cache, the error carries a null status.
                owner.sendMessage(2, 4, null);
            }
        }
    }

}
