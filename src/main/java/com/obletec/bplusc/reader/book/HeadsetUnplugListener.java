/*
 * Progress callback that pauses the reader's speech when event type 0 arrives; any other event
 * type is ignored.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ProgressCallback;

final class HeadsetUnplugListener implements ProgressCallback {
	final BookReader reader;

	HeadsetUnplugListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onProgress(int eventType) {
		switch (eventType) {
		case 0:
			reader.pauseSpeech();
			break;
		}
	}
}
