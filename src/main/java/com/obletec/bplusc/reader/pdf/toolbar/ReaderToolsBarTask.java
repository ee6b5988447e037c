/*
 * Runs on the Timer's own thread, so run only posts ReaderToolsRunnable to the bar's UI thread
 * through View.post.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import java.util.TimerTask;

/**
 * 工具条显示一段时间无操作后，在界面线程上收起它
 */
final class ReaderToolsBarTask extends TimerTask {
	final ReaderToolsBar toolsBar;

	ReaderToolsBarTask(ReaderToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public final void run() {
		toolsBar.post(new ReaderToolsRunnable(this));
	}
}
