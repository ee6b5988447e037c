/*
 * Delivers chapter-list results to the loader's callback on the Looper thread the Handler was
 * built on, which is the thread that constructed the ChapterListLoader. arg1 carries the source
 * tag (4 for a first load or cache read, 5 for remaining chapters, 7 for a full refresh) and is
 * passed through unchanged. Messages that arrive after the loader set released, or when there is
 * no callback, are dropped.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

final class ChapterListHandler extends Handler {
    final ChapterListLoader owner;

    ChapterListHandler(ChapterListLoader loader) {
        super();
        owner = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!owner.released) {
            int from = msg.arg1;
            switch (msg.what) {
            case CHAPTER_LIST_READY: {
                if (owner.listener != null) {
                    // obj may be null, e.g. an empty remain fetch.
                    ChapterListRsp resp = (msg.obj != null && msg.obj instanceof ChapterListRsp) ? (ChapterListRsp) msg.obj : null;
                    owner.listener.onChapterListReady(resp, from);
                }
            }
                break;
            case CHAPTER_LIST_ERROR: {
                if (owner.listener != null) {
                    String status = msg.obj != null ? (String) msg.obj : null;
                    owner.listener.onChapterListError(status, from);
                }
            }
                break;
            }
        }
    }

    private static final int CHAPTER_LIST_READY = 1;

    private static final int CHAPTER_LIST_ERROR = 2;
}
