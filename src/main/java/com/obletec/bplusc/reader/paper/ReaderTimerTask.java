/*
 * Timer task that fires when a page load runs too long: it posts message 0 to the load handler,
 * then cancels the timeout.
 */
package com.obletec.bplusc.reader.paper;

import java.util.TimerTask;

final class ReaderTimerTask extends TimerTask {
	final MnPaperRichReader reader;

	private ReaderTimerTask(MnPaperRichReader reader) {
		super();
		this.reader = reader;
	}

	ReaderTimerTask(MnPaperRichReader reader, byte unused) {
		this(reader);
	}

	@Override
	public final void run() {
		reader.loadHandler.sendEmptyMessage(0);
		reader.cancelTimeout();
	}

}
