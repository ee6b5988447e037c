/*
 * Delivers a deferred single tap at the owner's stored down point, then clears the owner's pending
 * flag and task reference.
 */
package com.obletec.bplusc.reader.book;

// 延迟分发单击的任务
final class DelayedTapRunnable implements Runnable {

	TapGestureHandler owner;

	@Override
	public final void run() {
		owner.onSingleTap(owner.downX, owner.downY);
		// 清空单击长按标志
		owner.longPressPending = false;
		owner.pendingTask = null;
	}

}
