/*
 * A TimerTask that, once its timer fires, sends an empty message (what 0) to the mTimeoutHandler
 * taken from one of several page types when it was built; that page's handler then handles the
 * timeout.
 */
package com.obletec.bplusc.web;

import android.os.Handler;

import java.util.TimerTask;

/** Tells a web page that its load timed out, through the page's mTimeoutHandler. */
final class TimeoutTask extends TimerTask {
    private final Handler handler;

    TimeoutTask(BSView page) {
        // The handler is read once, here, so a handler the page sets later is never seen by this
        // task.
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(ExternalWebPage page) {
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(NewsstandWebPage page) {
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(RechargeWebPage page) {
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(TheThirdPartLoginWebPage page) {
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(MainWebPage page) {
        handler = page.mTimeoutHandler;
    }

    TimeoutTask(AppRecommendWebPage page) {
        handler = page.mTimeoutHandler;
    }

    @Override
    public void run() {
        // A page whose handler was null at construction gets no message at all.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
