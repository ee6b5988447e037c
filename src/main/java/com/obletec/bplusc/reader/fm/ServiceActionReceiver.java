package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the audio-focus broadcasts to the radio service.
 */
final class ServiceActionReceiver extends BroadcastReceiver {
    final RadioFMService service;

    ServiceActionReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All filtering of actions is done by the service. Every intent received is passed on.
        RadioFMService.handleAudioFocusAction(service, intent);
    }
}
