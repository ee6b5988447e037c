/*
 * A Timer task that, when it fires, posts message 1 to the view's handler instead of hiding the
 * view from the timer thread.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Message;

import java.util.TimerTask;

final class PaginationHideTask extends TimerTask {
    final PaginationView view;

    PaginationHideTask(PaginationView tv) {
        view = tv;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        view.handler.sendMessage(message);
    }
}
