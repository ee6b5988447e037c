/*
 * For each broadcast it gets, unless the reader is exiting, saves the reader's position if it is
 * not saved yet and then syncs reading progress.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the magazine reader
 */
final class ReaderReceiver extends BroadcastReceiver {

    final MagazineReader reader;

    ReaderReceiver(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!reader.isExiting) {
            // positionSaved stops repeat saves, yet updateReadingProgress still runs on each
            // broadcast.
            if (!reader.positionSaved) {
                reader.savePosition();
            }
            //同步阅读进度
            reader.updateReadingProgress();
        }
    }
}
