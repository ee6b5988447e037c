/*
 * On any message, hides the flip layout if it is on screen and the reader instance still exists,
 * then shows the reading guide unless fromNotice or offlineMode is set.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class ReadingGuideHandler extends Handler {
    ReadingGuideHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (reader.flipLayout != null && reader.flipLayout.isShown() && MnPaperReader.instance != null) {
            reader.flipLayout.setHidden(true);
            if (!reader.fromNotice && !reader.offlineMode) {
                reader.helpOverlay.showReadingGuide();
            }
        }
    }

    final MnPaperReader reader;
}
