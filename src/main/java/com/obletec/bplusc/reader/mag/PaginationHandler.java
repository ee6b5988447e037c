/*
 * Hides the PaginationView when message 1 arrives, so a hide posted from a Timer thread runs on
 * the thread that made this handler.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class PaginationHandler extends Handler {
    final PaginationView view;

    PaginationHandler(PaginationView v) {
    	view = v;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
            	view.hide();
            default:
                break;
        }
    }
}
