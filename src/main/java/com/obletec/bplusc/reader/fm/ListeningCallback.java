package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.reader.listeningbook.PositionListener;
import com.obletec.bplusc.reader.listeningbook.TickTimer;

/**
 * The radio's sleep timer: each tick shows the time left, and at the end the radio pauses.
 */
final class ListeningCallback implements PositionListener {
    final RadioFMService service;

    ListeningCallback(RadioFMService service) {
        this.service = service;
    }

    /**
     * Called on each tick with the time left, shown against the chosen timer item.
     */
    @Override
    public void onPositionChanged(long remaining) {
        if (RadioFMService.getRadioView() != null) {
            RadioFMService.getRadioView().updateProgress(service.currentTrack, remaining);
        }
    }

    @Override
    public void onPlaybackInfo(TickTimer timer) {
        // The timer can end after the user has already paused. The timer is cleared either way.
        if (service.playing) {
            service.pause();
        }
        service.clearTrack();
    }
}
