/*
 * Runs after a login attempt. It acts only when the login succeeded and the callback was built
 * with request type 7. In that case it shows the hint's progress dialog first and then submits the
 * vote.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ExitHintLoginCallback implements LoginCallback {
	
	final ReaderExitHint hint;

	private final int requestType;

	ExitHintLoginCallback(final ReaderExitHint hint, final int requestType) {
		this.hint = hint;
		this.requestType = requestType;
	}

	@Override
	public final void resendRequest(boolean isRequestSuccess) {
		if (isRequestSuccess) {
			if (this.requestType == 7) {
				ReaderExitHint.showProgressDialog(hint);
				ReaderExitHint.submitVote(hint);
			}
		}
	}
}
