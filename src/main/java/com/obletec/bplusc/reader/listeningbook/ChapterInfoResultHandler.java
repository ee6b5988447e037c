package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to handleChapterInfoResult, with arg1 turned into a decimal string (arg1 0
 * gives "0") and obj passed unchanged.
 */
final class ChapterInfoResultHandler extends Handler {
    final ListeningChapterListWithOneIconTextBlock owner;

    ChapterInfoResultHandler(ListeningChapterListWithOneIconTextBlock block) {
        owner = block;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs on the looper of the thread that created the handler. The owning block is passed to
        // the static method explicitly.
        ListeningChapterListWithOneIconTextBlock.handleChapterInfoResult(owner, String.valueOf(msg.arg1), msg.obj);
    }
}
