/*
 * Posted runnable that tells the listener's toolbar its animation has finished.
 */
package com.obletec.bplusc.reader.paper;

final class ToolbarRefreshRunnable implements Runnable {
	final ToolbarAnimationListener reader;
	
	ToolbarRefreshRunnable(ToolbarAnimationListener reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final void run() {
		MnPaperReaderToolbar.onAnimationFinished(reader.toolbar);
	}
}
