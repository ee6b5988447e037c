/*
 * Pauses the shared player when the system reports that audio is about to become noisy, or when a
 * headset plug broadcast reports the headset removed.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses playback when the headset is pulled out or the audio is about to become noisy.
 */
final class HeadsetReceiver extends BroadcastReceiver
{
    final PlayerService service;

    HeadsetReceiver(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A headset plug broadcast reports removal with state 0. A missing state extra also reads
        // as 0, so it counts as unplugged.
        boolean unplugged = AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                || (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 0) == 0);
        // The player can be null before the service has created one, so it is checked before
        // isPlaying.
        if (unplugged && PlayerService.getPlayer() != null && PlayerService.getPlayer().isPlaying())
        {
            PlayerService.getPlayer().pause();
        }
    }
}
