/*
 * Forwards every received intent to the static handlePlaybackBroadcast together with the activity
 * given at construction. The receiver's own context argument is not used.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlaybackBroadcastReceiver extends BroadcastReceiver {
    final ListeningBookActivity activity;

    PlaybackBroadcastReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        ListeningBookActivity.handlePlaybackBroadcast(activity, intent);
    }
}
