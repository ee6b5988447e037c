/*
 * On any message, hides the activity's voiceBar and, when a viewPager exists, turns its scrolling
 * back on. The message content is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LoadingHideHandler extends Handler {
    final ListeningBookActivity activity;

    LoadingHideHandler(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        activity.voiceBar.setVisibility(View.GONE);
        if (activity.viewPager != null)
            activity.viewPager.setScrollEnabled(true);
    }
}
