/*
 * Readies the service's player for one stream address. It reuses or creates the MediaPlayer,
 * resets it, attaches the service's prepared, completion, error and info listeners, sets the
 * source and starts asynchronous preparation. PreparedListener then starts playback, while
 * ErrorListener or message 9 handle failure.
 */
package com.obletec.bplusc.reader.fm;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Sets the radio's MediaPlayer to an address and prepares it; PreparedListener starts it.
 */
final class PlayerSetupTask implements Runnable {
    final RadioFMService service;
    private final String address;

    PlayerSetupTask(RadioFMService service, String address) {
        this.service = service;
        this.address = address;
    }

    @Override
    public final void run() {
        try {
            if (service.mediaPlayer == null) {
                service.mediaPlayer = new MediaPlayer();
            }
            MediaPlayer player = service.mediaPlayer;
            // reset puts a reused player back into the idle state, where setDataSource is allowed
            // again.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(service.preparedListener);
            player.setOnCompletionListener(service.completionListener);
            player.setOnErrorListener(service.errorListener);
            player.setOnInfoListener(service.infoListener);
            player.setDataSource(address);
            // State 1 means preparing. The listeners later set 2 when the stream is prepared or 0
            // on error.
            service.playState = 1;
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            service.playState = 0;
            // Any failure while setting up, such as a bad address or an illegal player state,
            // resets the state to 0. It then posts message 9, so the main-thread handler ends
            // loading and shows the player error.
            service.uiHandler.sendEmptyMessage(9);
        }
    }
}
