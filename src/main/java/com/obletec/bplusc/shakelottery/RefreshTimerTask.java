/*
 * Timer task that, when it fires, sends empty message 0 to the dialog's handler and then cancels
 * the dialog's pending timeout.
 */
package com.obletec.bplusc.shakelottery;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	final ResultDialog dialog;

	private RefreshTimerTask(ResultDialog dialog) {
		this.dialog = dialog;
	}

	// Package-visible entry point to the private constructor.
	RefreshTimerTask(ResultDialog dialog, byte unused) {
		this(dialog);
	}

	@Override
	public final void run() {
		dialog.handler.sendEmptyMessage(0);
		dialog.cancelTimeout();
	}
};
