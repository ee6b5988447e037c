package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Handles flip-end messages for the reader. Once bookReader.flipEndHandler is cleared, queued
 * messages do nothing.
 */
final class FlipEndHandler extends Handler {
    final BookReader bookReader;
    /**
     * 构造函数
     * @param reader 上一级activity
     */
    FlipEndHandler(BookReader reader) {
        // The no-argument Handler constructor uses the calling thread's Looper, so this must be
        // created on a thread that has one.
        super();
        this.bookReader = reader;
    }

    /**
     * Only message 0 is acted on, and only while flipEndHandler is set. Every other message is
     * dropped.
     */
    @Override
    public void handleMessage( Message msg )
    {       
        if( bookReader.flipEndHandler != null )
        {
            if( msg.what == 0 )
            {
                bookReader.finishFlipAnimation();
            }
        }
    }
}
