/*
 * Login-gated action that reports result code 7 with no data to the caller, then closes the
 * BindAccountActivity.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginRequiredAction;

final class BindAccountSuccessCallback extends LoginRequiredAction {
	final BindAccountActivity host;

	BindAccountSuccessCallback(BindAccountActivity hostAcitivty) {
		super();
		host = hostAcitivty;
	}

	@Override
	public final void execute() {
		host.setResult(7, null);
		host.finish();
	}
}
