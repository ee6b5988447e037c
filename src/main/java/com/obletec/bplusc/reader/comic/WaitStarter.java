/*
 * Started on its own thread by startWaitTimer. It counts the first 50 ms and schedules the single
 * waitTask, replacing any earlier post so two timers never run together.
 */
package com.obletec.bplusc.reader.comic;

/**
 *
 * 开始计时线程
 */
final class WaitStarter implements Runnable {

	final ComicPlayerView cv;

	WaitStarter(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		if (cv.waitHandler != null) {
			cv.waitTime += 50;
			cv.waitHandler.removeCallbacks(cv.waitTask);
			cv.waitHandler.postDelayed(cv.waitTask, 50);/* 50ms后将再次执行本run() */
		}
	}
}
