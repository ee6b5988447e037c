package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * The callback to receive the http result.
 */
final class BookChapterResultHandler extends Handler {
    final BookChapterList owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    BookChapterResultHandler(BookChapterList f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Results are dropped once the owner's handler field is null.
        if (null == owner.handler) {
            return;
        }

        String status = String.valueOf(msg.arg1);
        Logger.debug("BookAbstract", "mHandleResultHandlerSelf status = " + status);
        int request = msg.what;
        Logger.debug("BookAbstract", "mHandleResultHandlerSelf request = " + owner.handler);
        // msg.obj is passed through unchanged, together with the status string and the request
        // type.
        owner.handleResult(status, request, msg.obj);
    }
}
