/*
 * Counts load-wait time on waitHandler: each 50 ms run adds 50 to waitTime while waiting is true.
 * Once waitTime passes maxWaitTime, it shows the network_error_hint toast and finishes the reader;
 * when waiting is false, the loop cancels itself.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * <p>
 *
 * 本类的核心作用：网络延迟时，对重新加载方法中的waitTime总时间进行累加运算操作，
 * 超出总时间，进行相应提示逻辑处理
 */
final class WaitChecker implements Runnable {

	final ComicPlayerView cv;

	WaitChecker(ComicPlayerView v) {
		cv = v;
	}

	@Override
	public final void run() {
		if (cv.waitHandler != null) {
			cv.waitHandler.postDelayed(this, 50);/* 50ms后将再次执行本run() */
			if (cv.waiting) {
				// With maxWaitTime at 48000 this test passes up to 48000, so the timeout fires on
				// the run after waitTime reaches 48050, about 48 s after startWaitTimer.
				if (cv.waitTime <= cv.maxWaitTime) {
					cv.waitTime += 50;
				} else {
					// This removal also cancels the repost made at the top of this run.
					cv.waitHandler.removeCallbacks(cv.waitTask);
					cv.showToast(cv.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
					if (ComicReader.getInstance() != null) {
						if (ComicReader.getInstance().isOnlineReading) {
							StatisticsHelper.onEventWithValue(cv.context, "successRate_comic_online",
									"bad_network");
						}
						ComicReader.getInstance().finish();
					}
				}
			} else {
				cv.waitHandler.removeCallbacks(cv.waitTask);
			}
		}
	}

}
