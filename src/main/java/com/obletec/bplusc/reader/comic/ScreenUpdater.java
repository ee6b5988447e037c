/*
 * Runs the auto-play loop on mainHandler. Every 50 ms it copies the player's getPageCount into
 * lastPosition when the count has changed, calls onDetach and repaints. SecondTicker starts the
 * loop and stopPlayback removes it. An exception shows a toast, finishes the reader and returns
 * without reposting, which ends the loop.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 *
 * 自动播放翻页线程
 */
final class ScreenUpdater implements Runnable {

	final ComicPlayerView cv;

	ScreenUpdater(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		try {
			if (cv.lastPosition >= 0  && cv.player != null && cv.player.getPageCount() != cv.lastPosition
					&& cv.player != null) {
				cv.lastPosition = cv.player.getPageCount();
			}
			if(cv.player != null) {
				cv.player.onDetach();
			}
			cv.postInvalidate();
			// Pacing comes from the delayed repost below, so the handler's thread is not blocked.
		} catch (Exception e) {
			Logger.error("ComicReader", "ComicPlayerView.run() Exception");
			e.printStackTrace();
			cv.showToast(cv.context.getString(R.string.logical_uadate_error), Toast.LENGTH_LONG);
			if (ComicReader.getInstance() != null) {
				if (ComicReader.getInstance().isOnlineReading) {
					StatisticsHelper.onEventWithValue(cv.context, "successRate_comic_online",
							"others");
				}
				ComicReader.getInstance().finish();
			}
			return;
		}
		// Reposting here is what keeps the loop alive.
		cv.mainHandler.postDelayed(this, 50);
	}
}
