/*
 * Handles replies to the full refetch started by release. It gathers pages into refreshList until
 * the server's total is reached, then replaces chapterList with it. The result is reported tagged
 * FROM_REFRESH (7) and written to the cache on a background thread. Replies that arrive after
 * refreshMode was cleared, for example by setRefreshing, only reset the refresh state. Status 7071
 * shows an error dialog with RefreshRetryListener; any other non-zero status ends refresh mode and
 * reports the status as an error.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

final class RefreshChapterListHandler extends Handler {
    final ChapterListLoader owner;

    RefreshChapterListHandler(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!owner.released) {
            String status = String.valueOf(msg.arg1);
            int param = msg.what;
            if (!owner.refreshMode) {
                owner.refreshList = null;
                owner.refreshCount = 0;
                owner.refreshIndex = 0;
            } else {
                Logger.info("", "zxc processRefreshChapterList status = " + status);
                try {
                    if (status != null && status.equals("0")) {
                        ChapterListRsp resp = (ChapterListRsp) msg.obj;
                        int count = owner.countChapters(resp);
                        // refreshIndex counts the chapters gathered so far; the first reply starts
                        // the list and later replies are joined onto it.
                        if (owner.refreshList == null) {
                            owner.refreshList = resp;
                            owner.refreshIndex = count;
                        } else {
                            owner.refreshIndex += count;
                            owner.joinChapterList(owner.refreshList, resp);
                        }
                        owner.refreshCount = owner.refreshList.getTotalCount();
                        // More pages are requested only while chapters are missing and the last
                        // page was not empty. For example, a total of 500 with 200 gathered asks
                        // for start 201, count 300.
                        if (owner.refreshIndex < owner.refreshCount && count > 0) {
                            owner.sendRefreshChapterList(owner.refreshIndex + 1, owner.refreshCount - owner.refreshIndex);
                        } else {
                            // refreshIndex is set to the total even if fewer chapters arrived.
                            // With 480 of 500 gathered and an empty last page, loadedIndex becomes
                            // 500, and SaveRefreshCacheThread removes the cache entry instead of
                            // saving it.
                            owner.refreshIndex = owner.refreshCount;
                            owner.refreshList.setPageNo(owner.refreshIndex);

                            // Clearing refreshMode lets RemainChapterListHandler accept replies
                            // again.
                            owner.refreshMode = false;
                            owner.chapterList = owner.refreshList;

                            owner.loading = false;
                            owner.loaded = true;
                            owner.chapterCount = owner.refreshCount;
                            owner.loadedIndex = owner.refreshIndex;
                            owner.sendMessage(1, 7, owner.chapterList);
                            owner.refreshList = null;
                            owner.refreshIndex = 0;
                            owner.refreshIndex = 0;
                            new SaveRefreshCacheThread(owner).start();
                        }
                    } else if (status != null && status.equals("7071")) {
                        if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                            new ErrorDialogManager(owner.context).showError(status, new RefreshRetryListener(owner));
                        }
                    } else {
                        owner.refreshMode = false;
                        owner.refreshList = null;
                        owner.refreshCount = 0;
                        owner.refreshIndex = 0;
                        owner.sendMessage(2, 7, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
