/*
 * Runnable that prepares a Looper on the thread running it, then calls showBookStore with the
 * given showDialog flag.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Looper;

final class LooperRunnable implements Runnable {
	final LocalMainActivity activity;
	private final boolean showDialog;

	LooperRunnable(LocalMainActivity activity, boolean showDialog) {
		this.activity = activity;
		this.showDialog = showDialog;
	}

	@Override
	public final void run() {
		Looper.prepare();
		activity.showBookStore(this.showDialog);
	}
}
