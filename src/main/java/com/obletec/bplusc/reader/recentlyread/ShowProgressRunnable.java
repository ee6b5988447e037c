/*
 * Posted by the result handler to make the activity's setSecurityLayout visible on the handler's
 * thread.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
    ShowProgressRunnable(SecurityQuestionResultHandler handler) {
        super();
        this.handler = handler;
    }

    final SecurityQuestionResultHandler handler;

    @Override
    public final void run() {
        this.handler.activity.setSecurityLayout.setVisibility(View.VISIBLE);
    }
}
