/*
 * After a successful login, shows the recommend screen's progress dialog and then resends the
 * recommend request. A failed login does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class RecommendLoginCallback implements LoginCallback {
	final RecommendBook book;
	RecommendLoginCallback(RecommendBook book) { this.book = book; }

	@Override
	public final void resendRequest(boolean isLoginSuccess) {
		if (isLoginSuccess) {
			RecommendBook.showProgressDialog(book);
			RecommendBook.sendRequest(book);
		}
	}
};
