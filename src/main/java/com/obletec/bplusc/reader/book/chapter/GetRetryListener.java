/*
 * Retries the first chapter-list fetch from its error dialog. The request goes to getHandler, so
 * GetChapterListHandler processes the reply. When offline, it clears the list and reports an error
 * tagged FROM_CACHE with a null status.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.util.Logger;

final class GetRetryListener implements LoginCallback {
    final ChapterListLoader owner;

    GetRetryListener(ChapterListLoader loader) {
        owner = loader;
    }

    @Override
    public final void resendRequest(boolean isConnected) {
        Logger.info("", "zxc ErrorDialog isConnected = " + isConnected);
        if (isConnected) {
            // With no list yet, the whole list is requested (start -1, count 20000), unlike the
            // count of 100 used after a cache miss.
            if (owner.chapterList == null) {
                Logger.info("", "zxc sendGetChapterListRequest() mContentId = " + owner.contentId);
                owner.loading = true;
                owner.loaded = false;
                owner.request = new GetChapterListPresenter(owner.getHandler, owner.contentId);
                Bundle bParam = new Bundle();
                bParam.putString("contentId", owner.contentId);
                bParam.putInt("start", -1);
                bParam.putInt("count", 20000);
                owner.request.send(bParam);
            } else {
                // With part of the list held, only the rest is requested: loadedIndex 100 and
                // chapterCount 350 give start 101, count 250.
                int start = owner.loadedIndex + 1;
                int count = owner.chapterCount - owner.loadedIndex;
                Logger.info("", "zxc sendGetChapterListRequest() mContentId = " + owner.contentId);
                owner.loading = true;
                owner.loaded = false;
                owner.request = new GetChapterListPresenter(owner.getHandler, owner.contentId);
                Bundle bParam = new Bundle();
                bParam.putString("contentId", owner.contentId);
                bParam.putInt("start", start);
                bParam.putInt("count", count);
                owner.request.send(bParam);
            }
        } else {
            owner.loading = false;
            owner.loaded = false;
            owner.chapterList = null;
            owner.sendMessage(2, 4, null);
            Logger.info("", "zxc ErrorDialog isConnected false processGetChapterList failed");
        }
    }

}
