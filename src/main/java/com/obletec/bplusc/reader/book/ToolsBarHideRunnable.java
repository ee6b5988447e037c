package com.obletec.bplusc.reader.book;

/**
 * 隐藏工具条
 */
final class ToolsBarHideRunnable implements Runnable {
	final ToolsBarAnimationListener listener;

	ToolsBarHideRunnable(ToolsBarAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs through the bar's post, on the bar's message queue.
		this.listener.bar.hide();
	}
}
