package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the playing state on the mini player a moment after it was built.
 */
final class MiniPlayerHandler extends Handler {
    final MiniPlayerView view;

    MiniPlayerHandler(MiniPlayerView view) {
        this.view = view;
    }

    /**
     * Any message, whatever its what or content, switches the view to playing.
     */
    @Override
    public final void handleMessage(Message message) {
        view.setPlaying(true);
    }
}
