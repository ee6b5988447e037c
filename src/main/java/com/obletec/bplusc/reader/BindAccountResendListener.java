/*
 * Login callback that re-sends one of the bind-account activity's stored actions once it is
 * invoked; the request type fixed at construction picks the action.
 */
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
		// loginOK is not read. Types 33, 34, 119 and 117 each map to one action, and any other
		// type sends nothing.
		if (requestType == 33) {
			this.activity.sendRequest(activity.smsVerifyCodeAction);
		} else if (requestType == 34) {
			this.activity.sendRequest(activity.bindAccountAction);
		} else if (requestType == 119) {
			this.activity.sendRequest(activity.checkAccountAction);
		} else if (requestType == 117) {
			this.activity.sendRequest(activity.ticketInfoAction);
		}
	}
}
