/*
 * Login callback that does nothing with the re-login result, whether it succeeds or fails.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

final class NoopResendListenerA implements LoginCallback {
	final BookReader reader;

	NoopResendListenerA(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void resendRequest(boolean success) {
	}
}
