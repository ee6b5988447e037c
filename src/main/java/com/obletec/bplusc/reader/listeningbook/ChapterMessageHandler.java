/*
 * Handler that accepts only messages whose what is 1000, and only while NetState reports a
 * connection, then passes the ChapterInfo stored under "chapter" to
 * ListeningBookActivity.handleChapterInfo.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetState;

/**
 * 处理章节消息事件
 * 
 *
 */
final class ChapterMessageHandler extends Handler {
    final ListeningBookActivity activity;

    ChapterMessageHandler(ListeningBookActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other message code, or any message that arrives while offline, is dropped without
        // touching the activity.
        if ((message.what != 1000 || !NetState.getInstance().isConnected())) {
            return;
        }

        ChapterInfo chapter = (ChapterInfo) message.getData().getSerializable("chapter");
        ListeningBookActivity.handleChapterInfo(activity, chapter);
    }
}
