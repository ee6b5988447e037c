/*
 * Each timer run sends an empty message 0 to the tools bar's handler, off the timer thread.
 */
package com.obletec.bplusc.reader.book;

import java.util.TimerTask;

final class ReaderToolsBarTask extends TimerTask {
    final ReaderToolsBar toolsBar;

    ReaderToolsBarTask(ReaderToolsBar bar) {
        super();
        this.toolsBar = bar;
    }

    @Override
    public final void run() {
        this.toolsBar.handler.sendEmptyMessage(0);
    }
}
