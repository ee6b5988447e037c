/*
 * Login callback for the pay account screen that does nothing whatever needReSend says, so nothing
 * is sent again.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

final class PayNoOpResendListener implements LoginCallback{

	@Override
	public final void resendRequest(final boolean needReSend) {
	}

	PayNoOpResendListener(final PayAccountManagerActivity activity) {
		this.activity = activity;
	}
	
	final PayAccountManagerActivity activity;
}
