/*
 * Repaints the view every 50 ms on frameHandler and calls onCleanup on its player, stopping once
 * tickCount reaches 20.
 */
package com.obletec.bplusc.reader.comic;

/**
 *
 * 屏幕刷新线程
 */
final class FrameTicker implements Runnable {

	final ComicPlayerView cv;

	FrameTicker(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		if (cv.player != null && cv.frameHandler != null) {
			cv.tickCount++;
			cv.postInvalidate();
			cv.player.onCleanup();
			cv.frameHandler.postDelayed(this, 50);
			// Removing the callback here cancels the repost made just above, so the burst ends on
			// this tick.
			if (cv.tickCount == 20) {
				cv.frameHandler.removeCallbacks(cv.frameTask);
			}
		}
	}

}
