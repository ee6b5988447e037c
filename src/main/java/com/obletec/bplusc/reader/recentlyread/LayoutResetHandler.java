/*
 * On any message, resets the owner's note list to fill its parent, using -1, the MATCH_PARENT
 * value, for both width and height.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

final class LayoutResetHandler extends Handler {
    LayoutResetHandler(MySpaceNoteView view) {
        super();
        this.owner = view;
    }

    final MySpaceNoteView owner;

    @Override
    public final void handleMessage(Message msg) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        this.owner.noteList.setLayoutParams(params);
        super.handleMessage(msg);
    }
}
