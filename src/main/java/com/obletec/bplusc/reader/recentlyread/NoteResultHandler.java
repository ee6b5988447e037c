/*
 * Forwards each note reply to owner.onNoteResponse, passing what, arg1 as a string code, and obj
 * cast to XmlDocument; an obj of any other type throws ClassCastException.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class NoteResultHandler extends Handler {
    NoteResultHandler(MySpaceNoteView noteView) {
        super();
        this.owner = noteView;
    }

    final MySpaceNoteView owner;

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        this.owner.onNoteResponse(message.what, String.valueOf(message.arg1),
                (XmlDocument) message.obj);
    }
}
