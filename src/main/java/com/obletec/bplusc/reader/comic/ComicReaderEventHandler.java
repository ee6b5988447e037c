/*
 * Handler that forwards request results to the reader. arg1 becomes the type string, what becomes
 * the status and obj becomes the payload. Messages that arrive after the reader is destroyed are
 * dropped.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

final class ComicReaderEventHandler extends Handler{
    final ComicReader reader;

    ComicReaderEventHandler(ComicReader comicReader) {
        super();
        reader = comicReader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (!reader.destroyed) {
            String type = String.valueOf(msg.arg1);
            int status = msg.what;

            reader.onRequestResult(type, status, msg.obj);
        }
    }
}
