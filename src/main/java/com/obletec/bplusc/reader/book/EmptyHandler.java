package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Every message is discarded.
 */
final class EmptyHandler extends Handler
{
    final BookReader reader;

    EmptyHandler(BookReader reader2)
    {
        this.reader = reader2;
    }

    @Override
	public final void handleMessage(Message message)
    {
    }
}
