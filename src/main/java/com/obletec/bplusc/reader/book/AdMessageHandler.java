/*
 * Handles message code 129 on the thread it is bound to. It reads the content, chapter and
 * isFreeWithAD values from the message bundle and logs them with the time elapsed since the
 * owner's last query. It then reports them to the owner's listener, using the two-argument
 * logEvent when no isFreeWithAD value is present.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.neusoft.track.log.TrackLogger;

final class AdMessageHandler extends Handler {
    final ChapterAdController owner;

    AdMessageHandler(ChapterAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only code 129 is acted on. A missing bundle leaves all three values null, and they still
        // reach the listener through the two-argument call.
        if (msg.what == 129) {
            Bundle bundle = msg.getData();
            String chapterId = null;
            String isFreeWithAD = null;
            String contentId = null;
            if (bundle != null) {
                contentId = bundle.getString("contentID");
                chapterId = bundle.getString("chapterID");
                isFreeWithAD = bundle.getString("isFreeWithAD");
            }
            TrackLogger.log("", "zxc ad chapterId = " + chapterId + " isFreeWithAD = " + isFreeWithAD);
            TrackLogger.log("", "zxc ad chapterId = " + chapterId + " time = " + (System.currentTimeMillis() - this.owner.lastQueryTime));
            if (this.owner.listener != null) {
                if (isFreeWithAD == null) {
                    this.owner.listener.logEvent(contentId, chapterId);
                    return;
                }
                this.owner.listener.logEvent(contentId, chapterId, isFreeWithAD);
            }
        }
    }
}
