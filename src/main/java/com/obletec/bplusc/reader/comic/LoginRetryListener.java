/*
 * Login callback given to the error dialog for status 7071; its resendRequest takes no action on
 * the login result.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryListener implements LoginCallback {
	LoginRetryListener(PageLoadHandler handler) {
        this.owner = handler;
    }
	
	final PageLoadHandler owner;

	@Override
	public final void resendRequest(boolean loginSuccess) {
    }
}
