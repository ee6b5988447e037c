package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ProgressCallback;

/**
 * Listener for reader events
 * 
 * 
 */
final class LocalBookEventListener implements ProgressCallback {
	final LocalBookReader reader;

	LocalBookEventListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onProgress(int eventCode) {
		// HeadSetPlugListenner reports 0 when the headset is pulled out: speech pauses rather than
		// go on aloud through the speaker. 1 (plugged in) and all others are ignored.
		switch (eventCode) {
		case 0:
			reader.pauseSpeech();
			break;

		default:
			break;
		}
	}
}
