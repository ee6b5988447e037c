/*
 * When executed as a login-required action, sends the reader's product purchase request with its
 * flag set to true.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginRequiredAction;

final class ReaderLoginTask extends LoginRequiredAction
{
    final BookReader reader;

    ReaderLoginTask(BookReader reader)
    {
        this.reader = reader;
    }


    @Override
    public final void execute() {
        reader.sendBuyProductRequest(true);
    }
    
}
