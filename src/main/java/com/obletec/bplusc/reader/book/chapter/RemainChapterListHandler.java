/*
 * Handles replies to the remaining-chapters fetch and gathers pages into remainList until the
 * server's total is reached. The gathered chapters stay apart from chapterList until
 * getChapterList merges them. Replies that arrive while a full refetch runs are discarded together
 * with anything already gathered. Completion is reported tagged FROM_RMAIN (5), with a null list
 * when the first page was empty.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

final class RemainChapterListHandler extends Handler {
    final ChapterListLoader owner;

    RemainChapterListHandler(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    // ==============Get Remain ChapterList==============//
    @Override
    public final void handleMessage(Message msg) {
        if (!owner.released) {
            String status = String.valueOf(msg.arg1);
            int param = msg.what;

            if (owner.refreshMode) {
                owner.loadingRemain = false;
                owner.remainFinished = false;
                owner.remainList = null;
                owner.remainLoaded = 0;
            } else {
                Logger.info("", "zxc processRemainChapterList()");
                try {
                    if (status != null && status.equals("0")) {
                        ChapterListRsp resp = (ChapterListRsp) msg.obj;
                        int count = owner.countChapters(resp);
                        if (owner.remainList == null) {
                            owner.remainList = resp;
                            owner.remainLoaded = count;
                            // An empty first page means nothing is left to fetch, so the fetch is
                            // marked finished without a list.
                            if (count <= 0) {
                                owner.loadingRemain = false;
                                owner.remainFinished = true;
                                owner.remainList = null;
                                owner.sendMessage(1, 5, null);
                                return;
                            }
                        } else {
                            owner.remainLoaded += count;
                            owner.joinChapterList(owner.remainList, resp);
                        }
                        int total = owner.remainList.getTotalCount();
                        // Chapters held after this page: loadedIndex 100 with 80 gathered gives
                        // 180, so with a total of 300 the next request asks for start 181, count
                        // 120.
                        int start = owner.remainLoaded + owner.loadedIndex;
                        if (start < total && count > 0) {
                            owner.sendRemainChapterList(start + 1, total - start);
                        } else {
                            // remainLoaded is forced to cover the total, so getChapterList moves
                            // loadedIndex to the server total even when an empty page ended the
                            // fetch early.
                            owner.remainLoaded = total - owner.loadedIndex;
                            owner.loadingRemain = false;
                            owner.remainFinished = true;
                            owner.sendMessage(1, 5, owner.remainList);

                        }
                    } else if (status != null && status.equals("7071")) {
                        // The dialog opens with ChapterRetryListener unless dismissDialogs
                        // returned true. remainList and the running flag are kept so the retry can
                        // resume.
                        if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                            new ErrorDialogManager(owner.context).showError(status, new ChapterRetryListener(owner));
                        }
                    } else {
                        // Any other status drops the gathered chapters and reports the status as
                        // an error.
                        owner.loadingRemain = false;
                        owner.remainFinished = false;
                        owner.remainList = null;
                        owner.sendMessage(2, 5, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
