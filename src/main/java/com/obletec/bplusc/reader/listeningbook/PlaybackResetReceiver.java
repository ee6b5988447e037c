/*
 * On any broadcast, releases the activity's manager and only then refreshes the views, so the
 * redraw reflects the released state.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlaybackResetReceiver extends BroadcastReceiver {
    final ListeningBookActivity activity;

    PlaybackResetReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        activity.getManager().release();
        activity.refreshViews();
    }
}
