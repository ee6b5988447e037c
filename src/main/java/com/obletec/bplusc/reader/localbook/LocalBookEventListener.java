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
		// Only event code 0 reaches the reader, as load finished; all others are ignored.
		switch (eventCode) {
		case 0:
			reader.pauseSpeech();
			break;

		default:
			break;
		}
	}
}
