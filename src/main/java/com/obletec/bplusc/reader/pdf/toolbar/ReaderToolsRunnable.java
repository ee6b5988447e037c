/*
 * When run, hides the tools bar held by its ReaderToolsBarTask owner.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

final class ReaderToolsRunnable implements Runnable {
	final ReaderToolsBarTask owner;

	ReaderToolsRunnable(ReaderToolsBarTask owner) {
		this.owner = owner;
	}

	public final void run() {
		ReaderToolsBar.hideBar(this.owner.toolsBar);
	}
}
