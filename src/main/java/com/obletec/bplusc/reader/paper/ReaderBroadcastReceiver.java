/*
 * Forwards every broadcast it receives, with the owning reader, to MnPaperReader.handleBroadcast;
 * the context argument is dropped and only the intent is passed on.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReaderBroadcastReceiver extends BroadcastReceiver {
    ReaderBroadcastReceiver(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MnPaperReader.handleBroadcast(reader, intent);
    }

    final MnPaperReader reader;
}
