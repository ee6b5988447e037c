/*
 * Started on its own thread by startTicker. It counts one tick and reschedules the single
 * frameTask 50 ms out, removing any earlier post so repeated page turns keep a single burst.
 */
package com.obletec.bplusc.reader.comic;

/**
 * 开始刷屏线程
 *
 */
final class TickStarter implements Runnable {

	final ComicPlayerView cv;

	TickStarter(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		if (cv.frameHandler != null) {
			cv.tickCount++;
			cv.frameHandler.removeCallbacks(cv.frameTask);
			cv.frameHandler.postDelayed(cv.frameTask, 50);
		}
	}
}
