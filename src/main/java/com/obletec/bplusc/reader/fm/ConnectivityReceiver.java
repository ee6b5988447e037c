/*
 * Listens to connectivity broadcasts. When the system reports no connectivity at all while the
 * radio is playing, it pauses the service and shows the network error hint.
 */
package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltato.prein.R;

/**
 * Losing the network while the radio plays stops it with a message.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final RadioFMService service;

    ConnectivityReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it changes nothing. So
        // does a lost network while the radio is already paused.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && service.playing) {
            service.pause();
            RadioFMService.displayError(service.getString(R.string.network_error_hint));
        }
    }
}
