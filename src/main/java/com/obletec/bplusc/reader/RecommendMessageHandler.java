/*
 * Handles message 1 by processing the loaded result and then refreshing the recommend views, in
 * that order. Any other message is ignored.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class RecommendMessageHandler extends Handler {
	final RecommendBook book;
	RecommendMessageHandler(RecommendBook book) { this.book = book; }

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			book.processLoadResult();
			book.refreshViews();
			break;
		default:
			break;
		}
	}
}
