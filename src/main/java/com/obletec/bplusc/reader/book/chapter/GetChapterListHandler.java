/*
 * Handles replies to the first network fetch of the chapter list, sent after a cache miss or by
 * GetRetryListener. arg1 carries the status. Status "0" adds the page to chapterList, marks the
 * list loaded, reports it tagged FROM_CACHE and saves it. Status 7071 shows the error dialog with
 * GetRetryListener. Any other status clears the list and reports the status as an error.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.util.Logger;

final class GetChapterListHandler extends Handler {
    final ChapterListLoader owner;

    // ==============Get ChapterList==============//
    GetChapterListHandler(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!owner.released) {
            String status = String.valueOf(msg.arg1);
            int param = msg.what;
            Logger.info("", "zxc processGetChapterList status = " + status);
            try {
                if (status != null && status.equals("0")) {
                    ChapterListRsp resp = (ChapterListRsp) msg.obj;
                    int count = owner.countChapters(resp);
                    // The first reply becomes chapterList; a later reply from a retry is joined
                    // onto it.
                    if (owner.chapterList == null) {
                        owner.chapterList = resp;
                        owner.loadedIndex = count;
                    } else {
                        owner.loadedIndex += count;
                        owner.joinChapterList(owner.chapterList, resp);
                    }
                    owner.chapterCount = owner.chapterList.getTotalCount();
                    // A partial page starts the remaining-chapters fetch. A 100-chapter page of a
                    // 350-chapter book leaves loadedIndex 100, so chapters from 101 on are
                    // requested. An empty page does not start the fetch.
                    if (owner.loadedIndex < owner.chapterCount && count > 0) {
                        owner.setRefreshing(false);
                    }
                    owner.chapterList.setPageNo(owner.loadedIndex);
                    owner.loading = false;
                    owner.loaded = true;
                    owner.sendMessage(1, 4, owner.chapterList);
                    new SaveChapterListThread(owner).start();
                } else if (status != null && status.equals("7071")) {
                    // The dialog is shown only when dismissDialogs returns false.
                    if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                        new ErrorDialogManager(owner.context).showError(status, new GetRetryListener(owner));
                    }
                } else {
                    owner.loading = false;
                    owner.loaded = false;
                    owner.chapterList = null;
                    owner.sendMessage(2, 4, status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
