/*
 * Passes each received intent, without checking its action, to PlayerService.handleFocusIntent
 * along with the owning service; how the receiver is registered decides which broadcasts arrive.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the audio-focus broadcasts to PlayerService.
 */
final class ServiceIntentReceiver extends BroadcastReceiver
{
    final PlayerService service;

    ServiceIntentReceiver(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PlayerService.handleFocusIntent(service, intent);
    }
}
