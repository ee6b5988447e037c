package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class BindAccountResendListener implements LoginCallback {
	final BindAccountActivity activity;
	private final int requestType;
	
	BindAccountResendListener(final BindAccountActivity activity, final int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}
	
	/**
	 * 按请求类型重发对应请求
	 */
	@Override
	public final void resendRequest(boolean loginOK) {
		// The action matching the stored request type is resent whatever loginOK is. Any other
		// type does nothing.
		if (requestType == 33) {
			BindAccountActivity.access$1300(this.activity, activity.smsVerifyCodeAction);
		} else if (requestType == 34) {
			BindAccountActivity.access$1300(this.activity, activity.bindAccountAction);
		} else if (requestType == 119) {
			BindAccountActivity.access$1300(this.activity, activity.checkAccountAction);
		} else if (requestType == 117) {
			BindAccountActivity.access$1300(this.activity, activity.ticketInfoAction);
		}
	}
}
