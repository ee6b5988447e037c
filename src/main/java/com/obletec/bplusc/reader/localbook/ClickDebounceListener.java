/*
 * Forwards play and pause taps from the TTS control panel to the reader's ttsToolsListener as
 * TTSPLAYBUTTON, dropping any tap that comes within 300 ms of the previous one. Both methods share
 * the reader's lastTtsClickTime, so a pause right after a play is also dropped.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.TtsControlListener;

import java.util.Date;

/**
 * 防抖动ttsControl监听
 */
final class ClickDebounceListener implements TtsControlListener {
	ClickDebounceListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onPlay() {
        if(this.reader.ttsToolsListener != null) {
            long curRealTime = this.reader.lastTtsClickTime;
            this.reader.lastTtsClickTime = new Date().getTime();
            // The timestamp is updated even for dropped taps: taps at 1000 and 1200 ms give a gap
            // of 200, which is dropped, and the next tap must come after 1500.
            if(this.reader.lastTtsClickTime - curRealTime > 300L) {
                this.reader.ttsToolsListener.onTtsTypeChanged(ReaderMenuItem.TTSPLAYBUTTON);
            }
        }
    }

	@Override
	public final void onPause() {
		if (this.reader.ttsToolsListener != null) {
			// Playback is marked stopped before the debounce check, so a dropped pause tap still
			// clears the playing state.
			this.reader.setTtsPlaying(false);
			long curRealTime = this.reader.lastTtsClickTime;
            this.reader.lastTtsClickTime = new Date().getTime();
            if(this.reader.lastTtsClickTime - curRealTime > 300L) {
                this.reader.ttsToolsListener.onTtsTypeChanged(ReaderMenuItem.TTSPLAYBUTTON);
            }
		}
    }
    
    final LocalBookReader reader;
}
