package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the creating thread's Looper. Setting reader.titleBarRefreshHandler to null
 * turns pending messages into no-ops.
 */
final class TitleBarRefreshHandler extends Handler {
	final BookReader reader;

	TitleBarRefreshHandler(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages after titleBarRefreshHandler is cleared are ignored; only what 0 refreshes the toolbar.
		if (reader.titleBarRefreshHandler == null) return;

		if (msg.what == 0) reader.toolsBar.refreshTitleBar();
	}
}
