/*
 * Login callback that resets the reader's bookmark state and resends the bookmark request after a
 * successful re-login; a failure does nothing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

final class ResendRetryListener implements LoginCallback {
	final BookReader reader;

	ResendRetryListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void resendRequest(boolean success) {
		if (success) {
			BookReader.resetBookmarkState(reader);
			reader.sendBookmarkRequest();
		}
	}
}
