package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The players' broadcasts for the mini player: a chapter that starts or ends refreshes its
 * controls, a refreshed page brings it back in step with the player.
 */
final class MiniPlayerReceiver extends BroadcastReceiver {
    final MiniPlayerView view;

    MiniPlayerReceiver(MiniPlayerView view) {
        this.view = view;
    }

    /**
     * Only the refresh action resyncs with the player; any other action redraws the controls, then
     * the play state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(intent.getAction())) {
            view.syncWithPlayer();
        } else {
            view.refreshControls();
            view.refreshPlayState();
        }
    }
}
