/*
 * One-shot timer task for a page load that ran too long: it posts a message to the client's
 * handler, then stops the client's timer.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Message;

import java.util.TimerTask;

final class PageTimeoutTask extends TimerTask {
    final PaperWebViewClient client;
    
    PageTimeoutTask(PaperWebViewClient client){
        this.client = client;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        // The reader work runs on the handler's own thread, not on the timer thread.
        client.timeoutHandler.sendMessage(message);
        client.timer.cancel();
        client.timer.purge();
    }
}
