/*
 * Forwards every broadcast, with its context and intent, to the receiver object held by the
 * reader, which does the actual handling.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts handled by the reader
 * 
 * 
 */
final class LocalBookReceiver extends BroadcastReceiver {
	final LocalBookReader reader;

	LocalBookReceiver(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		reader.receiver.onReceive(context, intent);
	}
}
