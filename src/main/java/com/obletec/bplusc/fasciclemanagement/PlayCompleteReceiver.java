package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An audio book finished playing: the volume list redraws its rows.
 */
final class PlayCompleteReceiver extends BroadcastReceiver {
    final FascicleListView fascicleView;

    PlayCompleteReceiver(FascicleListView fascicleView) {
        this.fascicleView = fascicleView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; any matching broadcast redraws every row.
        fascicleView.adapter.refresh();
    }
}
