package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.fm.RadioControl;
import com.obletec.bplusc.reader.fm.RadioFMService;

/**
 * The mini player's play/pause button: pauses or plays the audiobook, or sends the radio service
 * its play command (which toggles).
 */
final class RadioPlayClickListener implements View.OnClickListener {
    final MiniPlayerView view;

    RadioPlayClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.playType == 1) {
            // The button state is set at once rather than waiting for the engine's callbacks.
            PlayerEngine player = MiniPlayerView.getPlayer();
            if (player.getPlayInfo() == null) {
                // Nothing is loaded yet: the full player opens and plays the last chapter.
                MiniPlayerView.openListeningBook(view);
            } else if (player.isPlaying()) {
                player.pause();
                view.setPlaying(false);
            } else {
                player.play();
                view.setPlaying(true);
            }
        } else if (RadioFMService.getInstance() == null) {
            MiniPlayerView.openRadioPlayer(view);
        } else {
            Intent intent = new Intent(view.context, RadioFMService.class);
            // The command travels as the enum's ordinal, so the service must read it in the same
            // enum order.
            intent.putExtra("radioTag", RadioControl.play.ordinal());
            view.context.startService(intent);
        }
    }
}
