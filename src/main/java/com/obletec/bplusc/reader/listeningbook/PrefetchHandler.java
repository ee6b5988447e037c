/*
 * Routes results for the chapter manager. A message flagged isPrefetch that has a non-empty
 * chapterId is stored in prefetchedChapters instead of being handled. Every other message except
 * code 5 goes straight to handleResult.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.util.Logger;

final class PrefetchHandler extends Handler {
	final ListeningChapterManager controller;

	PrefetchHandler(ListeningChapterManager controller) {
		this.controller = controller;
	}

	public final void handleMessage(Message message) {
		// Code 5 is dropped before any of its data is read.
		if (message.what == 5) {
			return;
		} else {
			boolean isPrefetch = false;
			String chapterId = null;
			if (message.getData() != null) {
				isPrefetch = message.getData().getBoolean("isPrefetch");
				chapterId = message.getData().getString("chapterId");
			}
			if (isPrefetch && !TextUtils.isEmpty(chapterId)) {
				PrefetchEntry entry = new PrefetchEntry();
				entry.key = String.valueOf(message.arg1);
				entry.what = message.what;
				entry.payload = message.obj;
				// Clearing before the put means the map holds at most one prefetched chapter, and
				// a newer prefetch replaces the older one.
				controller.prefetchedChapters.clear();
				Logger.info("ListeningBook", "[PreFtech]>> 预取成功 " + " chapterId "
						+ chapterId);
				controller.prefetchedChapters.put(chapterId, entry);
			} else {
				// Any exception from handleResult is caught and ignored, so a failing result does
				// not propagate out of handleMessage.
				try {
					controller.handleResult(String.valueOf(message.arg1),
							message.what, message.obj);
				} catch (Exception e) {
				}
			}
		}
	}
}
