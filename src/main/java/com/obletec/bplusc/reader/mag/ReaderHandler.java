/*
 * Hands each message to MagazineReader.handleResult on the thread of the looper the handler was
 * created on.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards messages to the magazine reader
 */
final class ReaderHandler extends Handler {

    final MagazineReader reader;

    ReaderHandler(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 is passed as a decimal string, followed by what, the data bundle and obj.
        reader.handleResult(String.valueOf(msg.arg1), msg.what, msg.getData(), msg.obj);
    }
}
