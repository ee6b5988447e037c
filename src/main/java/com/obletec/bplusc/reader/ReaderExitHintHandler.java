/*
 * Passes each message to ReaderExitHint.handleResult as arg1 in string form, what as the action,
 * and obj cast to XmlDocument; any other obj type fails the cast.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class ReaderExitHintHandler extends Handler {
    final ReaderExitHint hint;

    ReaderExitHintHandler(ReaderExitHint readerExitHint) {
        super();
        this.hint = readerExitHint;
    }

    @Override
    public final void handleMessage(Message message) {
        this.hint.handleResult(String.valueOf(message.arg1), message.what, (XmlDocument) message.obj);
    }
}
