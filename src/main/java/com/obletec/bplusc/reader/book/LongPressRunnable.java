/*
 * Task that TapGestureHandler posts after twice the system long-press timeout; its run performs no
 * action when it fires.
 */
package com.obletec.bplusc.reader.book;

// 长按的任务
final class LongPressRunnable implements Runnable {

	final TapGestureHandler owner;

	LongPressRunnable(TapGestureHandler owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		// 长按时不做处理
		TapGestureHandler gestureHandler = owner;
	}
	
}
