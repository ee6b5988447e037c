package com.obletec.bplusc.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Told by the open view when an animation ends: message 1 (opened) starts the reader for the
 * launching intent, once; message 2 (closed) finishes the animation screen.
 */
final class OpenHandler extends Handler {
    final BookOpenAnimation owner;

    OpenHandler(BookOpenAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // readerStarted stops a second "opened" message from starting the reader twice.
            if (!owner.readerStarted && owner.intent != null) {
                Intent readerIntent = owner.createReaderIntent(owner.intent);
                // Marked before startActivity, so a repeated message is ignored even if the start
                // throws.
                owner.markReaderStarted();
                owner.startActivity(readerIntent);
            }
        } else if (msg.what == 2) {
            owner.finish();
        }
    }
}
