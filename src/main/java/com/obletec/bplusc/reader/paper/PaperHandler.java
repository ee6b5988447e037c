/*
 * Reacts to two message codes on the looper of the thread that created it, with all state kept on
 * the MnPaperReader passed in. Code 1 restarts text-to-speech after an error up to five times and
 * then gives up, possibly switching to the local voice. Code 2 destroys the synthesizer and tells
 * the reader.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.ReaderMenuItem;

final class PaperHandler extends Handler {
    final MnPaperReader reader;

    PaperHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Bundle.getInt returns 0 for a missing key, so a message without errorCode still
                // counts as an error; only -1, or a reader that is not speaking, is ignored.
                if (this.reader.speaking && msg.getData().getInt("errorCode") != -1) {
                    this.reader.retryCount++;
                    // retryCount is raised before this check, so errors 1 to 5 each restart TTS
                    // and the sixth resets the count to 0 and gives up.
                    if (this.reader.retryCount <= 5) {
                        this.reader.restartTts();
                        return;
                    }
                    this.reader.retryCount = 0;
                    if (this.reader.overlayPopup != null) {
                        this.reader.overlayPopup.dismiss();
                    }
                    // Falls back by passing TTS_LOCAL to the reader's ttsMoreListener, but only
                    // for an online voice with local resources available; otherwise nothing is
                    // restarted.
                    if (this.reader.onlineVoice && PluginManager.isTtsResourceAvailable()) {
                        this.reader.ttsMoreListener.onItemClicked(ReaderMenuItem.TTS_LOCAL);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // A null synthesizer makes this message do nothing.
                if (this.reader.synthesizer != null) {
                    this.reader.synthesizer.destroy();
                    this.reader.onSynthesizerDestroyed();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
