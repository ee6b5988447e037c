package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the replies to resent chapter-info requests and hands them to the manager.
 */
final class ListeningBookHandler extends Handler {
	final ListeningChapterManager controller;

	ListeningBookHandler(ListeningChapterManager controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		// arg1 becomes its decimal text, so the status passed on is never null and the null-status
		// branch of handleResendResult is not reached from here. what and obj are forwarded
		// unchanged.
		controller.handleResendResult(String.valueOf(message.arg1), message.what, message.obj);
	}
}
