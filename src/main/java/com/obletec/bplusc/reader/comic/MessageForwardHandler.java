/*
 * Forwards each incoming message to the owner's dispatchMessage, passing arg1 as a string cookie,
 * and drops messages once the owner is released.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

final class MessageForwardHandler extends Handler {
	MessageForwardHandler(ComicReaderController controller) {
		this.owner = controller;
	}
	final ComicReaderController owner;

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (!owner.released) {
			// For example, arg1 12 becomes the cookie "12".
			String cookie = String.valueOf(message.arg1);
			owner.dispatchMessage(cookie, message.what, message.obj);
		}
	}
}
