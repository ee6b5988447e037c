package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

import com.taltato.prein.R;

/**
 * The stream failed: the player is reset, the screen stops loading and says so.
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
    final RadioFMService service;

    ErrorListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Reset returns the player to idle, so PlayerSetupTask can reuse it.
        mp.reset();
        service.playState = 0;
        RadioFMService.stopLoading();
        RadioFMService.setPlayState(service, false);
        RadioFMService.displayError(service.getString(R.string.service_mediaplayer_error));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
