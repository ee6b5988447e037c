package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards request results to the reader as arg1 text, what and obj.
 */
final class BookReaderHandler extends Handler
{
    final BookReader reader;

    BookReaderHandler(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void handleMessage(Message message)
    {
        // Messages are dropped once the reader is finishing or requestHandler is null.
        if (!this.reader.finishing && this.reader.requestHandler != null)
        {
            this.reader.onRequestResult(Integer.toString(message.arg1), message.what, message.obj);
        }
    }
}
