/*
 * Login callback that has its owner submit the security-question answer again when resendRequest
 * reports true; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class ResendListener implements LoginCallback {
	final PasswordSecurityQuestionValidate owner;

	ResendListener(PasswordSecurityQuestionValidate passwordSecurityQuestionValidate) {
		super();
		owner = passwordSecurityQuestionValidate;
	}

	@Override
	public final void resendRequest(boolean resend) {
		if (resend) {
			owner.submitAnswer();
		}
	}
}
