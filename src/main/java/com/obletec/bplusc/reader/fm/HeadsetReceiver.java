/*
 * Pauses the playing radio when audio is about to become noisy, or when a headset-plug broadcast
 * reports the headset removed.
 */
package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pulling out the headset pauses the radio.
 */
final class HeadsetReceiver extends BroadcastReceiver {
    final RadioFMService service;

    HeadsetReceiver(RadioFMService service, byte marker) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A plug broadcast with state 0 means removed. A broadcast with no state extra also reads
        // as 0, so it counts as unplugged.
        boolean unplugged = AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                || (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 0) == 0);
        if (unplugged && service.playing) {
            service.pause();
        }
    }
}
