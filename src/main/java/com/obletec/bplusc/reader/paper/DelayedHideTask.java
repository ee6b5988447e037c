package com.obletec.bplusc.reader.paper;

/**
 * 延迟隐藏工具面板的任务
 */
final class DelayedHideTask implements Runnable {
	/**
	 * 成员函数对象地址引用
	 */
	final ToolsBarAnimationListener holder;

	DelayedHideTask(ToolsBarAnimationListener holder) {
		this.holder = holder;
	}

	public void run() {
		// Finishes the toggle of the tools bar reached through holder, which must be non-null.
		PaperToolsBar.onAnimationFinished(holder.toolsBar);
	}
}
