/*
 * Turns a message into a result call for the recommend screen. arg1 becomes the result string, for
 * example 0 becomes "0", and what becomes the error code.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class RecommendHandler extends Handler {
	final RecommendBook book;

	RecommendHandler(RecommendBook book) { this.book = book; }

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		String res = String.valueOf(msg.arg1);
		int errorCode = msg.what;
		book.handleResult(res, errorCode);
	}
}
