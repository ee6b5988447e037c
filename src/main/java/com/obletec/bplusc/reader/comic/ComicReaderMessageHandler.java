/*
 * Handler that forwards bundle results to the reader as a string type from arg1, a status from
 * what, and the message's Bundle and obj. Nothing is forwarded once the reader is destroyed.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

final class ComicReaderMessageHandler extends Handler{
    final ComicReader reader;

    ComicReaderMessageHandler(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);


        if (!this.reader.destroyed) {
            this.reader.onBundleResult(String.valueOf(msg.arg1), msg.what, msg.getData(), msg.obj);
            // Stored after the callback, so during onBundleResult lastMessageArg still holds the
            // previous message's arg1.
            this.reader.lastMessageArg = msg.arg1;
            return;
        }

    }
}
