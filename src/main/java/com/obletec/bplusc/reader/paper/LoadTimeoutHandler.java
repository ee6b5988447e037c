/*
 * Handles the load-timeout message: stops the web view, reports a generic error through the page
 * client, and clears the loading hint.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class LoadTimeoutHandler extends Handler {
	final MnPaperRichReader reader;
	
	LoadTimeoutHandler(MnPaperRichReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		if (reader.webView != null) {
			reader.webView.stopLoading();
			
			if (reader.pageClient != null) {
				reader.pageClient.onReceivedError(reader.webView, 0, null, null);
			}
		}
		// Sits outside the null check, so the hint is cleared even when there is no web view.
		MnPaperRichReader.removeLoadingHint(reader);
	}
}
