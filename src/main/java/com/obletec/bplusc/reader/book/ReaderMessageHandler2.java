package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class ReaderMessageHandler2 extends Handler {
	final BookReader reader;

	ReaderMessageHandler2(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages after loadHandler2 is cleared are ignored; only what 0 refreshes the toolbar.
		if (reader.loadHandler2 == null) return;

		if (msg.what == 0) reader.toolsBar.refreshTitleBar();
	}
}
