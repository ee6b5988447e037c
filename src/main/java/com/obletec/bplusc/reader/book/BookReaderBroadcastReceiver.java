/*
 * Broadcast receiver tied to one BookReader. Each intent it receives goes unchanged to the static
 * BookReader.handleBroadcast along with that reader.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BookReaderBroadcastReceiver extends BroadcastReceiver {
	final BookReader reader;

	BookReaderBroadcastReceiver(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		BookReader.handleBroadcast(reader, intent);
	}
}
