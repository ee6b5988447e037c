/*
 * Calls ReaderToolsBar.onAnimationFinished for the bar reached through the animation listener that
 * posts this runnable when an animation ends.
 */
package com.obletec.bplusc.reader.book;

/**
 * 一条工具条的动画结束：两条都结束后工具条进入新状态
 */
final class ToolsBarHideRunnable implements Runnable {
	final ToolsBarAnimationListener listener;

	ToolsBarHideRunnable(ToolsBarAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		ReaderToolsBar.onAnimationFinished(this.listener.bar);
	}
}
