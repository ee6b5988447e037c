/*
 * Handler that passes each message to the reader's onMessage as arg1 turned into a string, the
 * what code and the attached object.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class MagazineReaderEventHandler extends Handler {
    MagazineReaderEventHandler(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        reader.onMessage(String.valueOf(msg.arg1), msg.what, msg.obj);
    }

    final MagazineReader reader;
}
