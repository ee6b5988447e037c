package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * The stream is ready: playback starts and the screen shows it playing.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final RadioFMService service;

    PreparedListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
        // State 2 means playing. Message 6 checks this state together with isPlaying.
        service.playState = 2;
        RadioFMService.stopLoading();
        RadioFMService.setPlayState(service, true);
    }
}
