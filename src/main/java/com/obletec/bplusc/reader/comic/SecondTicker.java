/*
 * Started on its own thread by startPlayback. It removes any queued secondTicker first so only one
 * auto-play loop runs, and that loop's first run comes one second later.
 */
package com.obletec.bplusc.reader.comic;

/**
 *
 * 屏幕刷新线程
 */
final class SecondTicker implements Runnable {

	final ComicPlayerView cv;

	SecondTicker(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		if (cv.mainHandler != null) {
			cv.mainHandler.removeCallbacks(cv.secondTicker);
			cv.mainHandler.postDelayed(cv.secondTicker, 1000);
		}
	}
}
