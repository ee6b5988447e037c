package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * A tap on the mini player opens the full player of what it shows: the audiobook or the radio.
 */
final class PlayButtonClickListener implements View.OnClickListener {
    final MiniPlayerView view;

    PlayButtonClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // playType 1 opens the audiobook player; every other value opens the radio player.
        if (view.playType == 1) {
            MiniPlayerView.openListeningBook(view);
        } else {
            MiniPlayerView.openRadioPlayer(view);
        }
    }
}
