/*
 * Stops and releases the service's MediaPlayer. The service field is cleared first, so a later
 * PlayerSetupTask creates a new player.
 */
package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * Releases the radio's MediaPlayer off the main thread.
 */
final class PlayerReleaser implements Runnable {
    final RadioFMService service;

    PlayerReleaser(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        MediaPlayer player = service.mediaPlayer;
        service.mediaPlayer = null;
        if (player != null) {
            // stop throws IllegalStateException when the player is in a state that cannot be
            // stopped, for example idle. The exception is caught so that release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
        }
    }
}
