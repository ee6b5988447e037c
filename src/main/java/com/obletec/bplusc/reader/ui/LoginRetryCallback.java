/*
 * Login callback handed to the error dialog; when it is told to resend, it repeats the activity's
 * share request.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
	final ShareResultHandler handler;

	LoginRetryCallback(ShareResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean resend) {
		if (resend) {
			this.handler.activity.sendShareRequest();
		}
	}
}
