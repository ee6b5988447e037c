package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class BookReaderHandler2 extends Handler {
    final BookReader bookReader;
    /**
     * 构造函数
     * @param b 上一级activity
     */
    BookReaderHandler2(BookReader b) {
        super();
        this.bookReader = b;
    }

    /**
     * Only message 0 is acted on, and only while cacheHandler is set. Every other message is
     * dropped.
     */
    @Override
    public void handleMessage( Message msg )
    {       
        if( bookReader.cacheHandler != null )
        {
            if( msg.what == 0 )
            {
                bookReader.finishFlipAnimation();
            }
        }
    }
}
