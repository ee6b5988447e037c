/*
 * Updates the reader status bar clock on every broadcast it receives, whatever the intent's action
 * or extras.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusBarReceiver extends BroadcastReceiver {
	final ReaderStatusBar statusBar;
	StatusBarReceiver(ReaderStatusBar statusBar) {
        this.statusBar = statusBar;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.statusBar.updateClock();
	}
}
