package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback2;

final class BindAccountSuccessCallback extends LoginCallback2 {
	final BindAccountActivity host;

	BindAccountSuccessCallback(BindAccountActivity hostAcitivty) {
		super();
		host = hostAcitivty;
	}

	@Override
	public final void execute() {
		// setResult must come before finish, or code 7 never reaches the caller.
		host.setResult(7, null);
		host.finish();
	}
}
