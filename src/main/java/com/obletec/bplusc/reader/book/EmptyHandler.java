/*
 * Handler tied to a BookReader whose handleMessage ignores every message.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler
{
    final BookReader reader;

    EmptyHandler(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void handleMessage(Message message)
    {
    }
}
