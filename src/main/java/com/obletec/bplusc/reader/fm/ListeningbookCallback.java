/*
 * Receives focus-change notices from the audiobook side and pauses the radio, but only if it is
 * currently playing.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.reader.listeningbook.FocusObserver;

/**
 * The audiobook took the audio: the radio pauses.
 */
final class ListeningbookCallback implements FocusObserver {
    final RadioFMService service;

    ListeningbookCallback(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void onFocusChanged() {
        if (service.playing) {
            service.pause();
        }
    }
}
